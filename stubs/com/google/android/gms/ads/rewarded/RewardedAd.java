/*
 * A plain stand-in for Google Mobile Ads' rewarded ad (com.google.android.gms.ads.rewarded,
 * play-services-ads 19 API), written for this project from the calls the app makes. There is no
 * ad network: loadAd() reports the ad loaded at once, and show() "opens" it at once, grants its
 * reward and calls the callback, so the code that waits for an opened ad goes on.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Runs inside loadAd here; the real ad reports the load later, asynchronously.
        callback.onRewardedAdLoaded();
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
        });
    }
}
