// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.room;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A joined room as seen by its local user. Members and attributes are the engine's live shared
 * collections, so getRemoteUsers() reflects later joins and quits.
 */
public class RongRTCRoom {
    private final String roomId;
    private final RongRTCRoomConfig config;
    private final RongRTCLocalUser localUser;
    private final Set<String> members;
    private final Map<String, String> attributes;

    /** Made by RongRTCEngine.joinRoom. */
    public RongRTCRoom(String roomId, RongRTCRoomConfig config, String localUserId,
                       Set<String> members, Map<String, String> attributes) {
        this.roomId = roomId;
        this.config = config;
        this.localUser = new RongRTCLocalUser(localUserId);
        this.members = members;
        this.attributes = attributes;
    }

    public String getRoomId() { return roomId; }

    public RongRTCRoomConfig getRoomConfig() { return config; }

    public RongRTCLocalUser getLocalUser() { return localUser; }

    /** The other members now in the room, by user id (a new map each call). */
    public Map<String, RongRTCRemoteUser> getRemoteUsers() {
        Map<String, RongRTCRemoteUser> remote = new LinkedHashMap<>();
        for (String id : members) {
            if (!id.equals(localUser.getUserId())) {
                remote.put(id, new RongRTCRemoteUser(id));
            }
        }
        return remote;
    }

    /**
     * Stores value under key while the local user is in the room. The message is the
     * notification others would get; nobody else runs here, so it is not delivered.
     */
    public void setRoomAttributeValue(String value, String key, MessageContent message, RongRTCResultUICallBack callback) {
        boolean ok = key != null && members.contains(localUser.getUserId());
        if (ok) {
            attributes.put(key, value);
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailed(key == null ? RTCErrorCode.PARAMETER_ERROR : RTCErrorCode.NOT_IN_ROOM);
            }
        }
    }

    /** A copy of the room's attributes. */
    public Map<String, String> getRoomAttributes() {
        synchronized (attributes) {
            return new HashMap<>(attributes);
        }
    }
}
