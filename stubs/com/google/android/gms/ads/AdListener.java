/*
 * Stand-in for com.google.android.gms.ads.AdListener (play-services-ads), the callbacks the app
 * overrides. The stand-in AdView only ever calls onAdFailedToLoad (see AdView).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
