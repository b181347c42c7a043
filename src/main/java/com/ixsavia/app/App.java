/*
 * Sets up the process: networking, image loading and the RongCloud IM kit, plus a tracker for the
 * current activity. onCreate installs global listeners, so every incoming IM message passes
 * through onInvitation, which opens a call screen when the message carries a call invitation.
 * After login, callers use connect with a token and choose the chat extension set for job seekers
 * or for companies. The company set adds voice and video interview buttons. The shared tracker
 * lets an invitation start the call screen from whatever page is in front.
 */
package com.ixsavia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.okgo.OkGo;

import com.google.gson.Gson;
import com.ixsavia.app.models.ExtraMessageModel;
import com.ixsavia.app.rong.MySendMessageListener;
import com.ixsavia.app.rong.UserInfoManager;
import com.ixsavia.app.rong.message.RoomInfoMessage;
import com.ixsavia.app.rong.plugin.MyExtensionModule;
import com.ixsavia.app.rong.plugin.MyPlugin;
import com.ixsavia.app.rong.utils.CallUtils;
import com.ixsavia.app.rong.utils.MessageUtils;

import cn.rongcloud.rtc.room.RongRTCRoomConfig;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    public static final String RONG_APP_KEY = "YOUR_RONG_APP_KEY";

    private static App instance;

    /** 是否第一次启动（引导页设置） */
    public static boolean isFirst;

    /** 记录当前前台的页面 */
    public static ActivityTracker activityTracker = new ActivityTracker();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first so that code reached from the setup below can already use
        // getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(activityTracker);
        OkGo.getInstance().init(this);
        Fresco.initialize(this);
        RongIM.init(this, RONG_APP_KEY);
        // Registering RoomInfoMessage lets the IM client decode this custom message type when it
        // arrives.
        RongIMClient.registerMessageType(RoomInfoMessage.class);
        RongIM.setOnSendMessageListener(new MySendMessageListener(this));
        // 用户信息异步获取，取到后刷新缓存
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // The lookup is left to UserInfoManager, and this method always answers null.
                UserInfoManager.getInstance(App.this).getUserInfo(userId);
                return null;
            }
        }, true);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                onInvitation(message);
                return false;
            }
        });
    }

    /**
     * 收到对方的语音/视频面试邀请：作为接听方加入对方的房间
     */
    private void onInvitation(Message message) {
        // Own sent messages and messages with no extra data are ignored. The extra JSON then
        // supplies the stream type and the room number. Example: stream type "2" gives an
        // audio-only call, "1" gives audio and video, and any other value returns here without
        // opening a call screen.
        String extra = MessageUtils.getExtra(message);
        if (message.getMessageDirection() == Message.MessageDirection.SEND || extra == null) {
            return;
        }
        // If extra is not valid JSON, Gson throws inside the receive listener.
        ExtraMessageModel model = new Gson().fromJson(extra, ExtraMessageModel.class);
        RongRTCRoomConfig.LiveType type;
        if ("1".equals(model.getStreamType())) {
            type = RongRTCRoomConfig.LiveType.AUDIO_VIDEO;
        } else if ("2".equals(model.getStreamType())) {
            type = RongRTCRoomConfig.LiveType.AUDIO;
        } else {
            return;
        }
        // Falls back to the application context when no activity is tracked, for example right
        // after the last page was destroyed.
        Activity activity = activityTracker.getCurActivity();
        new CallUtils().startVideoActivity(activity != null ? activity : this, model.getRoomNumber(), type, true,
                message.getSenderUserId());
    }

    /**
     * 推送注册 id，未接入推送服务时为空
     */
    public String getRegistrationId() {
        return "";
    }

    /**
     * 连接融云 IM
     */
    public void connect(String token) {
        // IM 用户 id 为账号 uid
        RongIM.getInstance().setCurrentUserInfo(new MessageUtils().getMessageInfo(this));
        // The result is only logged. Nothing retries after an error, and success changes no app
        // state.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                com.ixsavia.app.utils.Log.i("rong", "connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                com.ixsavia.app.utils.Log.e("rong", "connect failed " + errorCode);
            }
        });
    }

    /** 求职者的会话扩展 */
    public void registerExtensionPlugin() {
        replaceExtensionModule(new MyExtensionModule());
    }

    /** 企业的会话扩展 */
    public void registerCompanyExtensionPlugin() {
        replaceExtensionModule(new MyExtensionModule() {
            @Override
            public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
                // The list from the parent module is extended in place, first with an audio-video
                // interview plugin and then with an audio-only one.
                List<IPluginModule> plugins = super.getPluginModules(conversationType);
                plugins.add(new MyPlugin(RongRTCRoomConfig.LiveType.AUDIO_VIDEO));
                plugins.add(new MyPlugin(RongRTCRoomConfig.LiveType.AUDIO));
                return plugins;
            }
        });
    }

    private void replaceExtensionModule(IExtensionModule module) {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        // Iterates over a copy, so unregistering does not change the list being walked. After the
        // loop only the given module is registered.
        for (IExtensionModule old : new ArrayList<>(manager.getExtensionModules())) {
            manager.unregisterExtensionModule(old);
        }
        manager.registerExtensionModule(module);
    }

    /**
     * Remembers the activity most recently created or resumed. Pausing or stopping does not clear
     * it, so it can point at a page now in the background. It is cleared only when that same
     * activity is destroyed, so destroying another page keeps the current one.
     */
    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        private Activity curActivity;

        public Activity getCurActivity() {
            return curActivity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            curActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            curActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (curActivity == activity) {
                curActivity = null;
            }
        }
    }
}
