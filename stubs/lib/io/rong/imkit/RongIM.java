// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM kit facade: connect/logout, user-info cache with a provider, sending through the send
 * listener into the in-memory store of RongIMClient, and opening the conversation screen.
 * All callbacks run on the calling thread before the method returns.
 */
public class RongIM {
    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    private static volatile Context appContext;
    private static volatile String appKey;
    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean cacheProvidedUserInfo;
    private static volatile OnSendMessageListener sendMessageListener;

    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();

    /** Supplies user info for ids missing from the cache; may return null and refresh later. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** Called before sending; return the (possibly changed) message, or null to drop it. */
        Message onSend(Message message);

        /** Called after sending; errorCode is null on success. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode { NOT_CONNECTED }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appKey = key;
        RongExtensionManager.getInstance();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static Context getContext() {
        return appContext;
    }

    /** See RongIMClient.connect: any non-empty token connects. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public static void setOnSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** The local user's info; set it before connect() so its id becomes the connected user id. */
    public void setCurrentUserInfo(UserInfo info) {
        RongIMClient.getInstance().setCurrentUserInfo(info);
        if (info != null) {
            refreshUserInfoCache(info);
        }
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        userInfoCache.put(info.getUserId(), info);
        RongIMClient.getInstance().notifyChanged();
    }

    /** Cached info, else the provider's answer (cached when setUserInfoProvider asked for it). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = userInfoCache.get(userId);
        if (info != null) {
            return info;
        }
        UserInfoProvider provider = userInfoProvider;
        if (provider == null) {
            return null;
        }
        info = provider.getUserInfo(userId);
        if (info != null && cacheProvidedUserInfo && info.getUserId() != null) {
            userInfoCache.put(info.getUserId(), info);
        }
        return info;
    }

    /**
     * Sends a message: the send listener's onSend may change or drop it; it is then stored
     * (callback.onAttached). Connected: status SENT, callback.onSuccess, listener.onSent(m, null),
     * then the receive listener gets it (direction SEND, sender = connected user). Not connected:
     * status FAILED, callback.onError(NOT_CONNECTED), listener.onSent(m, NOT_CONNECTED).
     * pushContent/pushData are not used (no push service).
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        RongIMClient client = RongIMClient.getInstance();
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(client.getCurrentUserId());
        message.setSentStatus(Message.SentStatus.SENDING);
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                Log.d(TAG, "sendMessage: dropped by OnSendMessageListener");
                return;
            }
        }
        boolean connected = client.getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        client.saveMessage(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (!connected) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
            }
            if (listener != null) {
                listener.onSent(message, SentMessageErrorCode.NOT_CONNECTED);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (listener != null) {
            listener.onSent(message, null);
        }
        // The RongCloud SDK sends the message to its server and does not hand your own sent
        // messages to the receive listener. This stub sends nothing over the network and echoes
        // the stored message back through the local receive listener.
        client.deliverReceived(message);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Records the conversation and opens ConversationActivity on it (empty targetId: ignored). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            Log.w(TAG, "startConversation: no context or empty targetId");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            UserInfo info = getUserInfo(targetId);
            title = info != null ? info.getName() : null;
        }
        RongIMClient.getInstance().recordConversation(type, targetId, title);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_TYPE, type.getName());
        intent.putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId);
        intent.putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
