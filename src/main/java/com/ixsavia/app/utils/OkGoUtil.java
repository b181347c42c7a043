/*
 * Thin generic wrappers that build an OkGo GET or POST with a tag, a cache mode and form params,
 * then execute it with the given callback.
 */
package com.ixsavia.app.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;

import java.util.Map;

/**
 * 网络请求封装：tag 用于 OkGo.getInstance().cancelTag(tag)
 */
public class OkGoUtil {

    public static <T> void getRequests(String url, Object tag, CacheMode cacheMode, Map<String, String> params, Callback<T> callback) {
        // Nothing is returned; results and errors arrive only through the callback.
        OkGo.<T>get(url).tag(tag).cacheMode(cacheMode).params(params).execute(callback);
    }

    public static <T> void postRequests(String url, Object tag, CacheMode cacheMode, Map<String, String> params, Callback<T> callback) {
        OkGo.<T>post(url).tag(tag).cacheMode(cacheMode).params(params).execute(callback);
    }
}
