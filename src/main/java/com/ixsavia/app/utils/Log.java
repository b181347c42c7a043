/*
 * Wraps android.util.Log so that every call checks the static isDebug flag first; the one-argument
 * forms use a fixed tag.
 */
package com.ixsavia.app.utils;

/**
 * 日志开关：isDebug 为 false 时不输出
 */
public class Log {
    private static final String TAG = "ixsavia";
    /**
     * Public and mutable, so any code can silence all output by setting it to false.
     */
    public static boolean isDebug = true;

    public static void d(String tag, Object msg) {
        // String.valueOf turns a null message into the text null instead of failing.
        if (isDebug) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) android.util.Log.e(tag, String.valueOf(msg));
    }
}
