/*
 * Builds outgoing private RongCloud text messages and reads back their extra data. getMessage
 * combines the sender's profile from SPUtils with a Gson JSON extra from getSendExtraJson. That
 * extra is stored on both the message and its user info, and getExtra later prefers the user info
 * copy.
 */
package com.ixsavia.app.rong.utils;

import android.content.Context;
import android.net.Uri;

import com.ixsavia.app.models.SendExtraModel;
import com.ixsavia.app.utils.Log;
import com.ixsavia.app.utils.SPUtils;
import com.google.gson.Gson;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class MessageUtils {
    public enum MessageType{
        /**
         * 文字
         */
        TEXT(0,"text message"),
        /**
         * 音频
         */
        AUDIO(1,"audio message"),
        /**
         * 视频
         */
        VIDEO(2,"video message");
        private int value;
        private String name;
        MessageType(int value,String name){
            this.value = value;
            this.name = name;
        }
    }

    public Message getMessage(Context context,String targetId,String textMessage,MessageType type,boolean type_rel,String roomId) {
        // A null roomId falls back to this user's own room name; for example, uid 42 gives
        // "room42".
        if(roomId == null){roomId = getMyRoomId(context);}
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(textMessage));
        UserInfo userInfo = getMessageInfo(context);
        if (message.getContent() instanceof TextMessage) {
            ((TextMessage) message.getContent()).setExtra(getSendExtraJson(context,type,type_rel,roomId));
        }
        // The same JSON also goes on the attached UserInfo, which getExtra reads first.
        userInfo.setExtra(getSendExtraJson(context,type,type_rel,roomId));
        message.getContent().setUserInfo(userInfo);
        return message;
    }

    /**
     * Returns null for any non-text content; for a text message, the user info extra is used when
     * present, otherwise the message's own extra.
     */
    public static String getExtra(Message msg) {
        if (msg.getContent() instanceof TextMessage) {
            TextMessage message = (TextMessage) msg.getContent();
            if (message.getUserInfo() == null) {
                return message.getExtra();
            } else {
                return message.getUserInfo().getExtra() != null ? message.getUserInfo().getExtra() : message.getExtra();
            }
        } else {
            return null;
        }
    }

    public UserInfo getMessageInfo(Context context){

        // The id is the stored uid as a string, the name comes from "title" and the portrait URI
        // from "avatars".
        return new UserInfo(""+(int)SPUtils.get(context,"uid",0), (String) SPUtils.get(context,"title",""), Uri.parse((String) SPUtils.get(context,"avatars","")));
    }

    public String getSendExtraJson(Context context, MessageType type,boolean status,String roomId) {
        int msgType;
        int mediaType;
        // Maps the type to codes: TEXT gives msgType 1 and mediaType 0, AUDIO gives 0 and 2, and
        // VIDEO gives 2 and 1. default shares the TEXT branch.
        switch (type) {
            default:
            case TEXT:
                msgType = 1;
                mediaType = 0;
                break;
            case AUDIO:
                msgType = 0;
                mediaType = 2;
                break;
            case VIDEO:
                msgType = 2;
                mediaType = 1;
                break;
        }
        SendExtraModel model = new SendExtraModel(""+(int)SPUtils.get(context,"uid",0),status,msgType,mediaType,roomId);
        String json = new Gson().toJson(model);
        Log.e("messageExtra",json);
        return json;
    }
    public String getMyRoomId(Context context){
        return "room"+SPUtils.get(context,"uid",0);
    }
}
