/*
 * Reads and writes one private preferences file. put picks the typed setter from the runtime type
 * of the value, and get picks the typed getter from the type of the default. A key must therefore
 * be read with a default of the same type it was written with.
 */
package com.ixsavia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：账号信息等保存在 SharedPreferences 中
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A null value deletes the key rather than storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double or a model object, is stored as its toString text.
            editor.putString(key, value.toString());
        }
        // apply writes in the background, but the new value is visible to get at once.
        editor.apply();
    }

    /**
     * 按默认值的类型读取，默认值为 null 时按字符串读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // If the stored type differs from the default's type, the getter throws
        // ClassCastException; for example, downloadid written as a Long and read with an Integer 0
        // fails.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default falls through to here and returns null for a missing key; a default of
        // any other unlisted type, such as Double, fails on this String cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the file, not only the account data.
        sp(context).edit().clear().apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
