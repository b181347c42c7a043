/*
 * Holds two helpers. One queues an installer download with the system DownloadManager and
 * remembers its id. The other copies the cookies OkGo has stored for a URL into the WebView cookie
 * store.
 */
package com.ixsavia.app.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class AppUtils {

    /**
     * 通过系统下载器下载新版安装包，下载编号保存为 downloadid
     */
    public static void downLoadApp(Context context, String url) {
        // A null or empty address only shows a toast; nothing is queued and any stored id is left
        // unchanged.
        if (url == null || url.isEmpty()) {
            ToastUtils.showShort(context, "下载地址无效");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // The file always lands as update.apk in the app's external Downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        // The id is stored as a Long under downloadid, so reading it back through SPUtils.get
        // needs a Long default.
        SPUtils.put(context, "downloadid", id);
        ToastUtils.showShort(context, "正在下载新版本...");
    }

    /**
     * 把网络请求的会话 cookie 同步给 WebView
     */
    public static void syncWebCookies(Context context, String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable URL returns before CookieManager is touched.
        if (httpUrl == null) return;
        List<Cookie> cookies = OkGo.getInstance().getCookieJar().getCookieStore().getCookie(httpUrl);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            // Each cookie is set against the original url string in its OkHttp header form.
            cookieManager.setCookie(url, cookie.toString());
        }
        // flush writes the cookies to persistent storage.
        cookieManager.flush();
    }
}
