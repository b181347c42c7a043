// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/** Entry point: holds the OkHttpClient, the main-thread handler and the running calls. */
public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private Handler delivery;
    private final Set<Call> calls = ConcurrentHashMap.newKeySet();

    private OkGo() {}

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    public Context getContext() {
        // Null before init in this stub; OkGo itself throws and asks for init() to be called
        // first.
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) throw new IllegalArgumentException("okHttpClient == null");
        synchronized (this) {
            this.okHttpClient = client;
        }
        return this;
    }

    /** The client in use; by default one with 60 s timeouts and an in-memory cookie jar. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                    .build();
        }
        return okHttpClient;
    }

    public CookieJarImpl getCookieJar() {
        CookieJar jar = getOkHttpClient().cookieJar();
        if (jar instanceof CookieJarImpl) return (CookieJarImpl) jar;
        throw new IllegalStateException("the OkHttpClient was not built with a CookieJarImpl");
    }

    /** Handler on the main thread, where callbacks are delivered. */
    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    /** Cancels every running or pending call whose tag equals tag; their callbacks are not run. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        // Sees only calls registered by addCall, while OkGo walks the client dispatcher's queued
        // and running calls.
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Used by requests to register calls for cancelTag. */
    public void addCall(Call call) {
        calls.add(call);
    }

    public void removeCall(Call call) {
        calls.remove(call);
    }
}
