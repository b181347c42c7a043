// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Where CookieJarImpl keeps cookies. */
public interface CookieStore {
    /** Stores cookies received from url (replacing same name/domain/path; expired ones delete). */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** Unexpired cookies that apply to a request to url. */
    List<Cookie> getCookie(HttpUrl url);

    /** All stored unexpired cookies. */
    List<Cookie> getAllCookie();

    /** Removes every cookie set for url's host; true if any was removed. */
    boolean removeCookie(HttpUrl url);

    boolean removeAllCookie();
}
