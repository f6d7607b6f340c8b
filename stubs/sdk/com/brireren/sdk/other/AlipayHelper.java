package com.brireren.sdk.other;

import android.app.Activity;

import com.brireren.sdk.callback.PayCallBack;

/**
 * Stand-in for the Alipay billing SDK: it answers unpaid, unless a test's own call has set it paid.
 */
public class AlipayHelper {
    private static boolean paid = false;

    public static void setPaid(boolean paid) {
        AlipayHelper.paid = paid;
    }

    public static void pay(Activity activity, String orderInfo, PayCallBack payCallBack) {
        if (paid) {
            payCallBack.onSuccess();
        } else {
            payCallBack.onError("支付宝未支付：" + orderInfo);
        }
    }
}
