/*
 * Reads application meta-data from the manifest through the package manager. It uses a context
 * stored once by init, so init must run before getStringValue, whose context is null until then.
 */
package com.brireren.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaManager {
    private static final MetaManager mInstance = new MetaManager();
    private Context context;

    public static MetaManager instance() {
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context, not the caller's, so the singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public String getStringValue(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle, a missing key or an unknown package all return an empty string.
            // Non-string values such as numbers are converted with String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
