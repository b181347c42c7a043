/*
 * Adds a chat-input plugin that starts an audio or video interview; the live type given to the
 * constructor picks the icon, the title and the message kind. A click sends an invitation message
 * to the conversation's target that names a room built from the stored uid. The send callback then
 * opens the call screen for that same room. The click also sets the context field that the
 * callback reads, so that field is null until the first click.
 */
package com.ixsavia.app.rong.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rtc.room.RongRTCRoomConfig;

import com.ixsavia.app.R;
import com.ixsavia.app.rong.utils.CallUtils;
import com.ixsavia.app.rong.utils.MessageUtils;
import com.ixsavia.app.utils.SPUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Objects;

public class MyPlugin implements IPluginModule {
    private Context context;
    Conversation.ConversationType conversationType;
    String targetId;
    RongRTCRoomConfig.LiveType type;

    public MyPlugin(RongRTCRoomConfig.LiveType type) {
        this.type = type;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        // Only AUDIO_VIDEO gets the video icon; any other live type, null included, gets the phone
        // icon.
        return ContextCompat.getDrawable(context, type == RongRTCRoomConfig.LiveType.AUDIO_VIDEO ? R.drawable.rc_ic_video_selector : R.drawable.rc_ic_phone_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        // This follows the same rule as the icon: AUDIO_VIDEO gives the video title and every
        // other type gives the voice title.
        return type == RongRTCRoomConfig.LiveType.AUDIO_VIDEO ? "视频面试" : "语音面试";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        // If the fragment has no activity, this throws a NullPointerException. The application
        // context is kept because it outlives the chat screen.
        context = Objects.requireNonNull(currentFragment.getActivity()).getApplicationContext();
        // The room is "room" plus the saved uid, defaulting to 0, so uid 42 gives "room42".
        // onSuccess rebuilds the same name for the call screen.
        Message message = new MessageUtils().getMessage(context, extension.getTargetId(), type == RongRTCRoomConfig.LiveType.AUDIO_VIDEO ? "发起视频面试" : "发起语音面试", type == RongRTCRoomConfig.LiveType.AUDIO_VIDEO ? MessageUtils.MessageType.VIDEO : MessageUtils.MessageType.AUDIO, false, "room" + SPUtils.get(context, "uid", 0));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // The call screen opens only after the invitation is sent; on error nothing
                // happens. A chat screen left meanwhile has no activity: the app's context starts it.
                new CallUtils().startVideoActivity(currentFragment.getActivity() != null ? currentFragment.getActivity() : context, "room" + SPUtils.get(context, "uid", 0), type, false, message.getTargetId());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * No request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
