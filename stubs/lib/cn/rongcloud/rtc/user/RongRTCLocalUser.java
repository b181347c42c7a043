// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.user;

/** This device's user in a room. */
public class RongRTCLocalUser extends RongRTCUser {
    public RongRTCLocalUser(String userId) {
        super(userId);
    }
}
