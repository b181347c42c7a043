/*
 * Shows short or long toasts, replacing a null message with an empty string so that makeText
 * always gets text.
 */
package com.ixsavia.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_LONG).show();
    }
}
