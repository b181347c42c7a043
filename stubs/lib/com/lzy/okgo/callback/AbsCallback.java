// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Callback with empty defaults; subclasses supply onSuccess and convertResponse. */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {}

    @Override
    public void onCacheSuccess(Response<T> response) {}

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) android.util.Log.w("OkGo", "request failed", e);
    }

    @Override
    public void onFinish() {}
}
