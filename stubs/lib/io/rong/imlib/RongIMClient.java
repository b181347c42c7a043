// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imlib;

import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client: connection state and the current user, plus an in-memory message store per
 * connected user (conversations and their messages). Nothing leaves the process; a message
 * "sent" is stored and handed to the receive listener of this same process.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Set<Class<? extends MessageContent>> MESSAGE_TYPES = new LinkedHashSet<>();
    private static volatile OnReceiveMessageListener receiveListener;

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT }

        void onChanged(ConnectionStatus status);
    }

    public enum ErrorCode {
        PARAMETER_ERROR(33003, "参数错误"),
        NOT_CONNECTED(30001, "未连接"),
        TOKEN_INCORRECT(31004, "Token 无效");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }
        public String getMessage() { return message; }
    }

    /** Result of connect(): onSuccess with the connected user id, or onError / onTokenIncorrect. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /** Called for an empty token; by default reports ErrorCode.TOKEN_INCORRECT to onError. */
        public void onTokenIncorrect() {
            onError(ErrorCode.TOKEN_INCORRECT);
        }
    }

    public interface OnReceiveMessageListener {
        /** left = how many more received messages follow in this batch (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    private static final class Entry {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();

        Entry(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private UserInfo currentUserInfo;
    private final Map<String, Map<String, Entry>> stores = new HashMap<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private long stamp;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Records a custom content type; logs a warning when the class has no @MessageTag. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        // A class without @MessageTag is only logged here and still added to the set, unlike the
        // RongCloud client, which rejects it with AnnotationNotFoundException.
        if (type.getAnnotation(MessageTag.class) == null) {
            Log.w(TAG, "registerMessageType: " + type.getName() + " has no @MessageTag");
        }
        synchronized (MESSAGE_TYPES) {
            MESSAGE_TYPES.add(type);
        }
    }

    public static boolean isMessageTypeRegistered(Class<? extends MessageContent> type) {
        synchronized (MESSAGE_TYPES) {
            return MESSAGE_TYPES.contains(type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Info of the local user; when set before connect(), its id becomes the connected user id. */
    public synchronized void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Connects with an opaque token. Any non-empty token is accepted; the user id is the id of
     * setCurrentUserInfo() when one was given, else the token itself. The callback runs before
     * this method returns.
     */
    public void connect(String token, ConnectCallback callback) {
        // Unlike the RongCloud client, which checks the token with its server and calls back
        // later, this stub decides the outcome locally and only checks whether the token is empty.
        String userId;
        synchronized (this) {
            if (TextUtils.isEmpty(token)) {
                status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
                userId = null;
            } else {
                userId = currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.getUserId())
                        ? currentUserInfo.getUserId() : token;
                currentUserId = userId;
                status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        }
        Log.d(TAG, "connect -> " + status + " user=" + userId);
        notifyChanged();
        if (callback != null) {
            if (userId == null) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(userId);
            }
        }
    }

    /** Disconnects and forgets the current user; the stored messages of that user are kept. */
    public void logout() {
        synchronized (this) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            currentUserId = null;
            currentUserInfo = null;
        }
        notifyChanged();
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Id of the connected user, or null when not connected. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    private Map<String, Entry> store() {
        String key = currentUserId == null ? "" : currentUserId;
        Map<String, Entry> s = stores.get(key);
        if (s == null) {
            s = new LinkedHashMap<>();
            stores.put(key, s);
        }
        return s;
    }

    private Entry entry(Conversation.ConversationType type, String targetId) {
        String key = type.getName() + ":" + targetId;
        Map<String, Entry> s = store();
        Entry e = s.get(key);
        if (e == null) {
            e = new Entry(new Conversation(type, targetId));
            s.put(key, e);
        }
        return e;
    }

    /** Creates the conversation if missing, sets a non-empty title and marks it most recent. */
    public Conversation recordConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation c;
        synchronized (this) {
            c = entry(type, targetId).conversation;
            if (!TextUtils.isEmpty(title)) {
                c.setConversationTitle(title);
            }
            c.setUpdateTime(++stamp);
        }
        notifyChanged();
        return c;
    }

    /** Adds a message to its conversation (ids and sent time assigned when missing). */
    public void saveMessage(Message message) {
        synchronized (this) {
            if (message.getMessageId() == 0) {
                message.setMessageId(nextMessageId++);
            }
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            Conversation.ConversationType type = message.getConversationType() != null
                    ? message.getConversationType() : Conversation.ConversationType.PRIVATE;
            Entry e = entry(type, message.getTargetId());
            if (!e.messages.contains(message)) {
                e.messages.add(message);
            }
            e.conversation.setLatestMessage(message);
            e.conversation.setUpdateTime(++stamp);
        }
        notifyChanged();
    }

    /** Hands a message to the receive listener, if any. */
    public void deliverReceived(Message message) {
        OnReceiveMessageListener l = receiveListener;
        if (l != null) {
            l.onReceived(message, 0);
        }
    }

    /** The current user's conversations, most recently touched first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Entry e : store().values()) {
            list.add(e.conversation);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getUpdateTime(), a.getUpdateTime()));
        return list;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Entry e = store().get(type.getName() + ":" + targetId);
        return e == null ? null : e.conversation;
    }

    /** The messages of one conversation, oldest first (a copy). */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        Entry e = store().get(type.getName() + ":" + targetId);
        return e == null ? new ArrayList<>() : new ArrayList<>(e.messages);
    }

    /** Observers run (on the calling thread) after any change to the store or connection. */
    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        for (Runnable r : observers) {
            r.run();
        }
    }
}
