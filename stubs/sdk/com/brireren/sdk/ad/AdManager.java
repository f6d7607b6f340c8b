package com.brireren.sdk.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service: the real ad network can't be had here, so this only records the
 * placement that init hands it.
 */
public class AdManager {
    private static String placementId;

    public static void destroy() {
        placementId = null;
    }

    public static void videoAdInit(Activity activity, String placementId) {
        AdManager.placementId = placementId;
    }

    public static String getPlacementId() {
        return placementId;
    }
}
