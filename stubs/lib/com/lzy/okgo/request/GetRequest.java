// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/** GET: parameters are appended to the URL's query. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildHttpRequest() {
        HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
        for (Map.Entry<String, List<String>> e : getParams().urlParamsMap.entrySet()) {
            for (String v : e.getValue()) url.addQueryParameter(e.getKey(), v);
        }
        return new okhttp3.Request.Builder().url(url.build()).get().build();
    }
}
