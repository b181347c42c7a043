/*
 * Callback reporting whether a headset is plugged in, plus a state code.
 */
package com.ixsavia.app.rong;

/**
 * 耳机插入拔出监听器
 */

public interface OnHeadsetPlugListener {

    void onNotifyHeadsetState(boolean hasHeadset, int state);
}
