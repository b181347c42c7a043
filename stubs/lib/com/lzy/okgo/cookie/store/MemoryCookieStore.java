// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Cookie store living in memory for the life of the process. */
public class MemoryCookieStore implements CookieStore {
    /**
     * Cookies sit in one list, and getCookie picks them by Cookie.matches(url), that is, by
     * domain, path and scheme. OkGo's MemoryCookieStore instead files each cookie under the host
     * of the URL it came from and answers by that host.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> received) {
        long now = System.currentTimeMillis();
        for (Cookie c : received) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    it.remove();
                }
            }
            if (c.expiresAt() > now) cookies.add(c);
        }
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> out = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.expiresAt() <= now) it.remove();
            else if (c.matches(url)) out.add(c);
        }
        return out;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        long now = System.currentTimeMillis();
        cookies.removeIf(c -> c.expiresAt() <= now);
        return new ArrayList<>(cookies);
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        String host = url.host();
        return cookies.removeIf(c -> host.equals(c.domain())
                || (!c.hostOnly() && host.endsWith("." + c.domain())));
    }

    @Override
    public synchronized boolean removeAllCookie() {
        boolean any = !cookies.isEmpty();
        cookies.clear();
        return any;
    }
}
