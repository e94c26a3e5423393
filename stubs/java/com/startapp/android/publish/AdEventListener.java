package com.startapp.android.publish;

/**
 * Stand-in for the StartApp ad load callbacks.
 */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
