/*
 * Declares six public string constants naming call states, with no methods or instance state.
 */
package com.ixsavia.app.rong.utils;

/**
 * 通话状态对应    o_ 观察者   c_通话者   cm会议
 */
public class RongRTCTalkTypeUtil {
    public static final String O_CAMERA = "o_camera";
    public static final String O_MICROPHONE = "o_microphone";
    public static final String C_CAMERA = "c_camera";
    public static final String C_MICROPHONE = "c_microphone";
    public static final String O_CM = "o_cm";
    public static final String C_CM = "c_cm";
}
