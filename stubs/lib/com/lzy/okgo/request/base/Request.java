// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.request.base;

import java.io.IOException;
import java.util.Map;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.MemoryCache;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * Common part of GetRequest/PostRequest: chainable settings, then execute(callback), which
 * calls onStart, builds the HTTP request from the params, runs it with OkHttp's enqueue,
 * converts off the main thread and delivers results on the main thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {
    private final String url;
    private final HttpParams params = new HttpParams();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    // OkGo's Request constructor also copies the common headers and params set on OkGo; this one
    // stores only the url, so no shared values are added.
    protected Request(String url) {
        this.url = url;
    }

    /** The OkHttp request for the current url and params (tag is added by execute). */
    protected abstract okhttp3.Request buildHttpRequest();

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, char value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void execute(Callback<T> callback) {
        // The default key is taken before onStart, so params added there are not part of it.
        String key = cacheKey != null ? cacheKey : url + "?" + params;
        callback.onStart(this);
        CacheMode mode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        OkGo okGo = OkGo.getInstance();
        okhttp3.Request httpRequest;
        try {
            httpRequest = buildHttpRequest().newBuilder().tag(tag).build();
        } catch (Throwable e) {
            okGo.getDelivery().post(() -> {
                callback.onError(Response.error(false, e, null));
                callback.onFinish();
            });
            return;
        }
        Exchange exchange = new Exchange(callback, okGo.getOkHttpClient().newCall(httpRequest), key, mode);
        okGo.addCall(exchange.call);
        boolean cacheFirst = exchange.cached != null
                && (mode == CacheMode.FIRST_CACHE_THEN_REQUEST || mode == CacheMode.IF_NONE_CACHE_REQUEST);
        if (cacheFirst) {
            okGo.getOkHttpClient().dispatcher().executorService().execute(exchange::cacheThenRequest);
        } else {
            exchange.call.enqueue(exchange);
        }
    }

    /** One execution: the OkHttp call, its cache entry and the delivery of results. */
    private final class Exchange implements okhttp3.Callback {
        final Callback<T> callback;
        final Call call;
        final String key;
        final CacheMode mode;
        final boolean writeCache;
        final MemoryCache.Entry cached;
        final OkGo okGo = OkGo.getInstance();

        Exchange(Callback<T> callback, Call call, String key, CacheMode mode) {
            this.callback = callback;
            this.call = call;
            this.key = key;
            this.mode = mode;
            // In OkGo, DEFAULT follows the HTTP cache rules (such as a 304 answer); here DEFAULT,
            // like NO_CACHE, neither reads nor writes the memory cache.
            this.writeCache = mode != CacheMode.NO_CACHE && mode != CacheMode.DEFAULT;
            this.cached = writeCache ? MemoryCache.get(key) : null;
        }

        /** Background: cached copy first, then the network (IF_NONE_CACHE_REQUEST stops on a hit). */
        void cacheThenRequest() {
            if (call.isCanceled()) {
                okGo.removeCall(call);
                return;
            }
            if (deliverCache() && mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                deliver(callback::onFinish);
                return;
            }
            call.enqueue(this);
        }

        @Override
        public void onFailure(Call c, IOException e) {
            failed(e, null);
        }

        @Override
        public void onResponse(Call c, okhttp3.Response raw) {
            try {
                if (!raw.isSuccessful()) {
                    raw.close();
                    throw new HttpException(raw);
                }
                ResponseBody rawBody = raw.body();
                byte[] bytes = rawBody == null ? new byte[0] : rawBody.bytes();
                okhttp3.Response copy = raw.newBuilder()
                        .body(ResponseBody.create(bytes, rawBody == null ? null : rawBody.contentType()))
                        .build();
                T body = callback.convertResponse(copy);
                if (writeCache) MemoryCache.put(key, copy, bytes);
                deliver(() -> {
                    callback.onSuccess(Response.success(false, body, copy));
                    callback.onFinish();
                });
            } catch (Throwable e) {
                failed(e, raw);
            }
        }

        private void failed(Throwable e, okhttp3.Response raw) {
            if (mode == CacheMode.REQUEST_FAILED_READ_CACHE && deliverCache()) {
                deliver(callback::onFinish);
                return;
            }
            deliver(() -> {
                callback.onError(Response.error(false, e, raw));
                callback.onFinish();
            });
        }

        /** Converts the cached body on this (background) thread and posts onCacheSuccess. */
        private boolean deliverCache() {
            if (cached == null) return false;
            try {
                okhttp3.Response cachedRaw = cached.toResponse(call.request());
                T body = callback.convertResponse(cachedRaw);
                okGo.getDelivery().post(() -> {
                    if (!call.isCanceled()) callback.onCacheSuccess(Response.success(true, body, cachedRaw));
                });
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        /** Final delivery on the main thread, skipped if the call was cancelled (cancelTag) before it runs. */
        private void deliver(Runnable r) {
            okGo.getDelivery().post(() -> {
                okGo.removeCall(call);
                if (!call.isCanceled()) r.run();
            });
        }
    }
}
