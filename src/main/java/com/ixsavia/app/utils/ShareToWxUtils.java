/*
 * Shares a web page link to WeChat through its open SDK. The single instance registers the app id
 * once. Each share checks that the client is installed, builds a page message and sends it either
 * to a chat or to the timeline.
 */
package com.ixsavia.app.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享（好友 / 朋友圈）
 */
public class ShareToWxUtils {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static ShareToWxUtils instance;
    private final Context mContext;
    private final IWXAPI api;

    private ShareToWxUtils(Context context) {
        mContext = context.getApplicationContext();
        // The singleton keeps the application context, so the first caller's activity is not
        // retained.
        api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static synchronized ShareToWxUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareToWxUtils(context);
        }
        return instance;
    }

    /**
     * @param toFriend true 分享给好友，false 分享到朋友圈
     */
    public void share2Wx(boolean toFriend, String title, String description, String url) {
        // The same as shareTwo with no image address.
        shareTwo(toFriend, title, description, url, null);
    }

    public void shareTwo(boolean toFriend, String title, String description, String url, String imageUrl) {
        // Without the client installed, only a toast is shown and no request is built.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(mContext, "您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time makes the transaction string differ between sends made at different
        // moments.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // true selects a one-to-one chat session; false selects the timeline.
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
