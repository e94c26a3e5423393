package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp interstitial ad: it is told of the activity's pause, resume and
 * back press, and shows nothing.
 */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
