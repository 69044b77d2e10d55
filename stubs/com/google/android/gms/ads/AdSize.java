/*
 * Stand-in for com.google.android.gms.ads.AdSize (play-services-ads): a banner's size in dp, with
 * the standard 320x50 banner the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
