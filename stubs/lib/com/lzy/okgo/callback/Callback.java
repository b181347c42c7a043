// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callback. onStart runs on the thread that calls execute(), before the HTTP call is
 * built; convertResponse runs on a background thread; the rest run on the main thread.
 */
public interface Callback<T> {
    /**
     * OkGo's Callback also extends Converter and declares uploadProgress and downloadProgress,
     * which this stub leaves out.
     */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
