// Stand-in for the RongCloud RTC SDK (not served by a registry): only the members this app calls, own code.
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.RongRTCConfig;

/** Local capture: keeps the config to use (no camera is opened here). */
public class RongRTCCapture {
    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    private volatile RongRTCConfig config = new RongRTCConfig.Builder().build();

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void setRTCConfig(RongRTCConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public RongRTCConfig getRTCConfig() {
        return config;
    }
}
