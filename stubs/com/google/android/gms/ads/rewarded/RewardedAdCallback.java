/*
 * Stand-in for Google Mobile Ads' RewardedAdCallback (see RewardedAd in this folder): the events
 * of a shown rewarded ad.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
