// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc;

import android.text.TextUtils;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;

import io.rong.imlib.RongIMClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * In-process rooms: room id -> member user ids and attributes. The local user is the connected
 * IM user; remote users are the other ids in the same room (e.g. joined earlier under another
 * IM login in this process). No media flows. Results reach the UI callbacks on the main thread.
 */
public class RongRTCEngine {
    private static final RongRTCEngine INSTANCE = new RongRTCEngine();

    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, Map<String, String>> attributes = new HashMap<>();

    public static RongRTCEngine getInstance() {
        return INSTANCE;
    }

    /** Creates the room if missing, adds the IM user, makes it CenterManager's room. */
    public void joinRoom(String roomId, RongRTCRoomConfig config, JoinRoomUICallBack callback) {
        RongIMClient im = RongIMClient.getInstance();
        String userId = im.getCurrentUserId();
        if (userId == null || im.getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.IM_NOT_CONNECTED);
            }
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onFailed(RTCErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        RongRTCRoom room;
        synchronized (this) {
            Set<String> m = members.get(roomId);
            if (m == null) {
                m = new CopyOnWriteArraySet<>();
                members.put(roomId, m);
                attributes.put(roomId, Collections.synchronizedMap(new LinkedHashMap<>()));
            }
            m.add(userId);
            room = new RongRTCRoom(roomId, config, userId, m, attributes.get(roomId));
        }
        CenterManager.getInstance().setRongRTCRoom(room);
        if (callback != null) {
            callback.onSuccess(room);
        }
    }

    /** Removes the local user (of the current room, else the IM user); an emptied room is dropped. */
    public void quitRoom(String roomId, RongRTCResultUICallBack callback) {
        RongRTCRoom current = CenterManager.getInstance().getRongRTCRoom();
        boolean isCurrent = current != null && current.getRoomId().equals(roomId);
        String userId = isCurrent ? current.getLocalUser().getUserId() : RongIMClient.getInstance().getCurrentUserId();
        boolean removed;
        synchronized (this) {
            Set<String> m = members.get(roomId);
            removed = m != null && userId != null && m.remove(userId);
            if (m != null && m.isEmpty()) {
                members.remove(roomId);
                attributes.remove(roomId);
            }
        }
        if (isCurrent) {
            CenterManager.getInstance().setRongRTCRoom(null);
        }
        if (callback != null) {
            if (removed) {
                callback.onSuccess();
            } else {
                callback.onFailed(RTCErrorCode.NOT_IN_ROOM);
            }
        }
    }
}
