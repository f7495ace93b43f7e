/*
 * There is no initialize() here, unlike the SDK's MobileAds.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the ads SDK's entry point: getRewardedVideoAdInstance(ctx) gives the one rewarded-video ad.
 */
public class MobileAds {

    private static RewardedVideoAd rewardedAd;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedAd == null)
            rewardedAd = new RewardedVideoAd();
        return rewardedAd;
    }
}
