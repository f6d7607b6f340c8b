/*
 * Shows a short toast through the application context kept by init, which must run before
 * showShort.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    public static void init(Context context) {
        ToastUtil.context = context.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
