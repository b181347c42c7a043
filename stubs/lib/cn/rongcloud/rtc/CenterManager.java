// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.room.RongRTCRoom;

/** Holds the room joined last (cleared when it is quit). */
public class CenterManager {
    private static final CenterManager INSTANCE = new CenterManager();

    private volatile RongRTCRoom rongRTCRoom;

    public static CenterManager getInstance() {
        return INSTANCE;
    }

    public RongRTCRoom getRongRTCRoom() {
        return rongRTCRoom;
    }

    void setRongRTCRoom(RongRTCRoom room) {
        rongRTCRoom = room;
    }
}
