// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.room.RongRTCRoom;

/** Join result; the engine calls onSuccess/onFailed, which run onUi* on the main thread. */
public abstract class JoinRoomUICallBack {

    protected abstract void onUiSuccess(RongRTCRoom room);

    protected abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess(final RongRTCRoom room) {
        new Handler(Looper.getMainLooper()).post(() -> onUiSuccess(room));
    }

    public void onFailed(final RTCErrorCode errorCode) {
        new Handler(Looper.getMainLooper()).post(() -> onUiFailed(errorCode));
    }
}
