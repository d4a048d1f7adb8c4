/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served): no ad network is reached here.
 * The members carry the library's names.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static volatile String applicationId;
    private static RewardedVideoAd rewardedVideoAd;

    /** Initializes the SDK with the app's AdMob application id. */
    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    /** Returns the one rewarded video ad of the app. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
