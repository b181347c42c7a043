/*
 * Hooks into RongIM's send pipeline. Before a message is sent, any message without sender info
 * gets the local user's info and a JSON extra built by MessageUtils. After it is sent, the content
 * is logged by type. Text messages that reached SENT status are also reported to the app server
 * through OkGo, with sender, target and text. The context given at construction serves both steps.
 */
package com.ixsavia.app.rong;

import android.content.Context;

import com.ixsavia.app.callback.JsonCallback;
import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.SendExtraModel;
import com.ixsavia.app.rong.utils.MessageUtils;
import com.ixsavia.app.utils.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 发送消息监听器
 */

public class MySendMessageListener implements RongIM.OnSendMessageListener {
    /**
     * Context handed to MessageUtils when building user info and extras, and to the JsonCallback
     * of the server report.
     */
    private Context mContext;
    private final String TAG = "MySendMessageListener";
    private SendExtraModel sendExtra;

    public MySendMessageListener(Context context) {
        mContext = context;
    }

    /*
        消息发送前监听器处理接口。
 */
    @Override
    public Message onSend(Message message) {
        Log.d(TAG, "SentStatus : " + message.getSentStatus());
        MessageContent messageContent = message.getContent();
        /* 保护之前userinfo的数据 */
        if (messageContent.getUserInfo() == null) {
            MessageUtils messageUtils = new MessageUtils();
            UserInfo userInfo = messageUtils.getMessageInfo(mContext);
            // The extra is always built with the TEXT type, the false flag and the user's own room
            // id, whatever the actual content type is.
            userInfo.setExtra(messageUtils.getSendExtraJson(mContext, MessageUtils.MessageType.TEXT, false, messageUtils.getMyRoomId(mContext)));
            messageContent.setUserInfo(userInfo);
            message.setContent(messageContent);
            // The same extra JSON is set twice: on the user info inside the content and on the
            // message itself.
            message.setExtra(messageUtils.getSendExtraJson(mContext, MessageUtils.MessageType.TEXT, false, messageUtils.getMyRoomId(mContext)));
        }
        // The message returned here is the one RongIM sends; it is the object passed in, possibly
        // with user info and extra added.
        return message;
    }

    /**
     * 消息发送后监听器处理接口。
     *
     * @param message 发送的消息实体。
     * @return true 拦截消息，false 不拦截消息。
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Log.e("messageExtra-onSent", message.toString());

        Log.d(TAG, "SentStatus : " + message.getSentStatus());

        MessageContent messageContent = message.getContent();
        // Only text messages lead to a server request; every other content type is just logged.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());

            // Failed or pending sends are skipped, so the server only records texts that RongIM
            // marked as SENT.
            if (message.getSentStatus() == Message.SentStatus.SENT) {
                //发送消息成功
                OkGo.<CommonResponse<Void>>post("https://app.example/index.php?m=Appapinewtwo&c=im&a=add_message")
                        .params("formuid", message.getSenderUserId())
                        .params("touid", message.getTargetId())
                        .params("message", textMessage.getContent())
                        .execute(new JsonCallback<CommonResponse<Void>>(mContext) {
                            // The server reply is only logged; a null msg is logged as an empty
                            // string.
                            @Override
                            public void onSuccess(Response<CommonResponse<Void>> response) {
                                Log.d(TAG, response.body().msg != null ? response.body().msg : "");
                            }

                            @Override
                            public void onError(Response<CommonResponse<Void>> response) {
                            }
                        });
            }
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }


        // Returning false for every type means the message is never intercepted and RongIM carries
        // on with its own handling.
        return false;
    }
}
