package com.startapp.android.publish;

/**
 * Stand-in for a StartApp ad.
 */
public class Ad {
}
