/*
 * Stand-in for Google Mobile Ads' RewardItem (see RewardedAd in this folder): the reward a
 * rewarded ad grants.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
