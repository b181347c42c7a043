// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.callback;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.RTCErrorCode;

/** Plain result; onSuccess/onFailed run onUi* on the main thread. */
public abstract class RongRTCResultUICallBack {

    public abstract void onUiSuccess();

    public abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess() {
        new Handler(Looper.getMainLooper()).post(this::onUiSuccess);
    }

    public void onFailed(final RTCErrorCode errorCode) {
        new Handler(Looper.getMainLooper()).post(() -> onUiFailed(errorCode));
    }
}
