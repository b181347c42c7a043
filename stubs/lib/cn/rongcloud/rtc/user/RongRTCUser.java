// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.user;

/** A room member, identified by its IM user id. */
public abstract class RongRTCUser {
    private final String userId;

    protected RongRTCUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
