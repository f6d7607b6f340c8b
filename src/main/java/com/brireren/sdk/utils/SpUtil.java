/*
 * Keeps settings in the private preferences file xm_sdk, which init opens and must open first. put
 * chooses the typed setter from the value's class, and get chooses the getter from the default's
 * class. So a value must be read with a default of the type it was written as: put(k, 5) then
 * get(k, 0) gives 5.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，取值类型由默认值决定
 */
public class SpUtil {
    private static final String FILE_NAME = "xm_sdk";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other value, a Double or null included, is saved through String.valueOf, so
            // null is stored as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default is cast to String, so a Double default throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
