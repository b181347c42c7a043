/*
 * Shares a title, summary and link to QQ or QZone through the Tencent SDK. One instance is kept
 * for the whole process. Each getInstance call points it at the calling screen, whose activity
 * launches the share and whose context supplies strings for the result toasts. Both share methods
 * pass the same listener, so every result ends up in one set of toasts.
 */
package com.ixsavia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixsavia.app.R;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareToQQUtils {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static ShareToQQUtils uniqueInstance = null;
    private Context mContext;
    private Activity mActivity;
    /**
     * Created once, in the constructor, with the context from the first getInstance call; later
     * calls change the stored context and activity but keep this client.
     */
    private Tencent tencent;

    private ShareToQQUtils(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, context);
        }
    }

    /**
     * One instance is kept; each call sets the context and activity of the screen that shares.
     */
    public static ShareToQQUtils getInstance(Context context, Activity activity) {
        if (uniqueInstance == null) {
            synchronized (ShareToQQUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new ShareToQQUtils(context, activity);
                }
            }
        }
        // These run on every call, not only on creation, so the share and the toasts use the
        // screen that asked last.
        uniqueInstance.mContext = context;
        uniqueInstance.mActivity = activity;
        return uniqueInstance;
    }

    public IUiListener getQqShareListener() {
        return qqShareListener;
    }

    /**
     * This one listener is passed to every share call and returned by getQqShareListener. Its
     * toasts use the last stored context.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_cancel));
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_success));
        }

        @Override
        public void onError(UiError e) {
            Log.d("qqShare onError", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.errcode_unknown));
        }
    };

    public void share2QQ(String title, String summary, String targetUrl) {
        share2QQ(title, summary, targetUrl, null);
    }

    /**
     * The image URL is added only when it is non-empty, so the three-argument overload shares
     * without an image. The app's own name is always sent with the share.
     */
    public void share2QQ(String title, String summary, String targetUrl, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.app_name));

        // The SDK reports cancel, success or error through qqShareListener.
        tencent.shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * Sends the same title, summary and link keys as share2QQ, but with no image or app name.
     */
    public void share2QZone(String title, String summary, String targetUrl) {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);

        tencent.shareToQzone(mActivity, params, qqShareListener);
    }
}
