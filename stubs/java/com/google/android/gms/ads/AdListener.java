package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad listener: a() is "ad loaded".
 */
public abstract class AdListener {
    public void a() {
    }
}
