package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad listener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
