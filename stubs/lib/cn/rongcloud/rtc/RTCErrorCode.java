// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc;

/** Why an RTC call failed: a numeric code and a reason (gerReason, spelled as the app calls it). */
public enum RTCErrorCode {
    IM_NOT_CONNECTED(50001, "IM 未连接"),
    PARAMETER_ERROR(50002, "参数错误"),
    NOT_IN_ROOM(50003, "不在房间内");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String gerReason() {
        return reason;
    }

    @Override
    public String toString() {
        return name() + "(" + value + ")";
    }
}
