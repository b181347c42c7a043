// Stand-in for OkGo 3.x (not served by a registry): only the members this app calls, own code.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Delivers the response body as a String (decoded by its charset, UTF-8 by default). */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        try {
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}
