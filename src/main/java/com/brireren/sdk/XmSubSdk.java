/*
 * Channel-side logout that passes straight to LoginImpl.logoutSuccess.
 */
package com.brireren.sdk;

import android.app.Activity;

import com.brireren.sdk.impl.LoginImpl;

/**
 * 渠道相关操作
 */
public class XmSubSdk {

    public static void logout(Activity activity) {
        LoginImpl.getInstance().logoutSuccess();
    }
}
