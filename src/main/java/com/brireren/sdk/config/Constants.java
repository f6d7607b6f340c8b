/*
 * Reads the signing key from the xm_app_key manifest meta-data through MetaManager on every call,
 * so MetaManager.init must have run first.
 */
package com.brireren.sdk.config;

public class Constants {
    /** 签名密钥在 AndroidManifest 的 meta-data 中 */
    private static final String META_APP_KEY = "xm_app_key";

    public static String getAppKey() {
        return MetaManager.instance().getStringValue(META_APP_KEY);
    }
}
