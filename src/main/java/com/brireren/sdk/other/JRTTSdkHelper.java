/*
 * Gates ad-event reporting on an app id configured in metadata. applicationOnCreate sets a static
 * flag when the id is non-empty. After that, register, login, logout and pay log their event;
 * before it, or without an id, each of them returns at once.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.text.TextUtils;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.LogUtils;

/**
 * 今日头条工具类<br/>
 *
 */
public class JRTTSdkHelper {

    private static final String META_APP_ID = "jrttAppId";
    /**
     * Static and only ever set to true, so it stays set for the life of the process.
     */
    private static boolean isInit = false;

    public static void applicationOnCreate(Context context) {
        String jrttAppId = MetaManager.instance().getStringValue(META_APP_ID);
        if(TextUtils.isEmpty(jrttAppId)) {
            return;
        }
        log("头条初始化完成");
        isInit = true;
    }

    private static void log(String msg) {
        LogUtils.i("tt --> " + msg);
    }

    /**
     * 广告注册
     */
    public static void register() {
        if(!isInit) {
            return;
        }

        log("register!");
    }

    /**
     * 广告登录
     */
    public static void login(String user) {
        // Also skipped when the user name is null or empty.
        if(!isInit || TextUtils.isEmpty(user)) {
            return;
        }

        log("login : " + user);
    }

    /**
     * 广告注销
     */
    public static void logout() {
        if(!isInit) {
            return;
        }

        log("logout");
    }

    /**
     * 广告支付
     * @param money 支付价格
     */
    public static void pay(int money) {
        // Only a zero amount is skipped; any other value, negative included, is logged.
        if(!isInit || 0 == money) {
            return;
        }

        log("pay : " + money);
    }
}
