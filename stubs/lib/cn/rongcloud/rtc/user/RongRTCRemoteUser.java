// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.user;

/** Another member of the room. */
public class RongRTCRemoteUser extends RongRTCUser {
    public RongRTCRemoteUser(String userId) {
        super(userId);
    }
}
