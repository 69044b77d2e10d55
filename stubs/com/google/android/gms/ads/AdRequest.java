/*
 * Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads), the members the app calls.
 * The request carries nothing: the stand-in AdView never fetches an ad (see AdView).
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
