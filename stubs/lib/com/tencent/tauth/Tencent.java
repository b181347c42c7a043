// Stand-in for the Tencent QQ open SDK (not served by a registry): only the members this app calls, own code.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ entry point. No QQ app is reachable here, so a share is checked and then reported at once:
 * onError(UiError) for a bad request (no activity, unsupported type, no title or target URL),
 * otherwise onComplete with a JSON result {ret:0, target, title, targetUrl}.
 */
public class Tencent {
    public static final int ERROR_PARAM = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (TextUtils.isEmpty(appId) || context == null) {
            return null;
        }
        return new Tencent(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", activity, params, listener);
    }

    /**
     * The QQ SDK hands a share to the QQ client and reports to the listener only later, through
     * the activity result; this stub never leaves the app and calls the listener at once, on the
     * calling thread.
     */
    private void share(String target, Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        String problem = null;
        if (activity == null) {
            problem = "activity is null";
        } else if (params == null) {
            problem = "params is null";
        } else if (params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                != QQShare.SHARE_TO_QQ_TYPE_DEFAULT) {
            problem = "unsupported share type";
        } else if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            problem = "targetUrl is empty";
        } else if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))) {
            problem = "title is empty";
        }
        if (problem != null) {
            listener.onError(new UiError(ERROR_PARAM, "share to " + target + " failed", problem));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("target", target);
            result.put("title", params.getString(QQShare.SHARE_TO_QQ_TITLE));
            result.put("targetUrl", params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(result);
    }
}
