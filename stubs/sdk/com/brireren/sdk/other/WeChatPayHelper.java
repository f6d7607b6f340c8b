package com.brireren.sdk.other;

import android.app.Activity;

import com.brireren.sdk.impl.PayImpl;

/**
 * Stand-in for the WeChat billing SDK, whose result comes back to PayImpl on its own: it answers
 * unpaid, unless a test's own call has set it paid.
 */
public class WeChatPayHelper {
    private static boolean paid = false;

    public static void setPaid(boolean paid) {
        WeChatPayHelper.paid = paid;
    }

    public static void pay(Activity activity, String data) {
        if (paid) {
            PayImpl.getInstance().paySuccess();
        } else {
            PayImpl.getInstance().payError("微信未支付");
        }
    }
}
