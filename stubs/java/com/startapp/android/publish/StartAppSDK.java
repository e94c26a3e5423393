package com.startapp.android.publish;

import android.app.Activity;

/**
 * Stand-in for the StartApp SDK (not rebuilt here): init takes the developer and app IDs and
 * does nothing.
 */
public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Activity activity, String devId, String appId, boolean returnAds) {
    }
}
