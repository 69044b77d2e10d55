/*
 * Stand-in for the AdMob banner view of com.google.android.gms.ads (play-services-ads): ads are a
 * service this build does not rebuild. Only the members the app calls are here. loadAd never
 * fetches an ad: it reports a failed load, as the real view does with no network
 * (AdRequest.ERROR_CODE_NETWORK_ERROR, on the main thread after the call returns), so the app
 * falls back to its promo banner and retries on reconnect.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Setting the ID again is allowed here; the real AdView throws IllegalStateException once it
     * has been set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        loading = true;
        handler.post(() -> {
            if (!loading) {
                return;
            }
            loading = false;
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Empty here; the real view pauses its extra ad processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        handler.removeCallbacksAndMessages(null);
    }
}
