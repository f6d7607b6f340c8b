/*
 * Writes info and error lines to logcat under the fixed tag, logging a null message as the text
 * "null".
 */
package com.brireren.sdk.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "XmSdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
