// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import com.lzy.okgo.request.base.Request;

import okhttp3.FormBody;

/** POST: parameters are sent as an application/x-www-form-urlencoded body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildHttpRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : getParams().urlParamsMap.entrySet()) {
            for (String v : e.getValue()) form.add(e.getKey(), v);
        }
        return new okhttp3.Request.Builder().url(getUrl()).post(form.build()).build();
    }
}
