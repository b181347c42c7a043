/*
 * Callback reporting whether a headset is present, along with a state code.
 */
package com.ixsavia.app.rong.call;

/**
 * 耳机插入拔出监听器
 */

public interface OnHeadsetPlugListener {

    void onNotifyHeadsetState(boolean hasHeadset, int state);
}
