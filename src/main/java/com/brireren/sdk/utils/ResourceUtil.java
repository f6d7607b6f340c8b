/*
 * Turns a resource name and type into its id in the host app's package; init must run first, as
 * every lookup reads the stored context.
 */
package com.brireren.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context context) {
        ResourceUtil.context = context.getApplicationContext();
    }

    private static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when the package has no resource of that name and type, so a
        // typo gives 0, not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getResDraw(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }
}
