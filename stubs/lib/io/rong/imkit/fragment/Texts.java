// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit.fragment;

import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** Display strings for messages and conversations. */
final class Texts {
    private Texts() {
    }

    static String summary(MessageContent c) {
        if (c == null) {
            return "";
        }
        if (c instanceof TextMessage) {
            String s = ((TextMessage) c).getContent();
            return s == null ? "" : s;
        }
        if (c instanceof ImageMessage) {
            return "[图片]";
        }
        if (c instanceof VoiceMessage) {
            return "[语音]";
        }
        if (c instanceof RichContentMessage) {
            return "[链接] " + ((RichContentMessage) c).getTitle();
        }
        return "[" + c.getObjectName() + "]";
    }

    static String senderName(Message m) {
        UserInfo attached = m.getContent() != null ? m.getContent().getUserInfo() : null;
        if (attached != null && !TextUtils.isEmpty(attached.getName())) {
            return attached.getName();
        }
        UserInfo info = RongIM.getInstance().getUserInfo(m.getSenderUserId());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return m.getSenderUserId() == null ? "?" : m.getSenderUserId();
    }

    static String title(Conversation c) {
        if (!TextUtils.isEmpty(c.getConversationTitle())) {
            return c.getConversationTitle();
        }
        UserInfo info = RongIM.getInstance().getUserInfo(c.getTargetId());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return c.getTargetId();
    }
}
