/*
 * Stand-in for com.google.android.gms.ads.AdSize (play-services-ads): the standard 320x50 dp banner
 * size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
