/*
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener (play-services-ads, not served). The
 * members carry the library's names.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** The rewarded video has loaded. */
    void onRewardedVideoAdLoaded();

    /** The rewarded video ad opened. */
    void onRewardedVideoAdOpened();

    /** The rewarded video started playing. */
    void onRewardedVideoStarted();

    /** The rewarded video ad closed. */
    void onRewardedVideoAdClosed();

    /** The user left the app from the ad. */
    void onRewardedVideoAdLeftApplication();

    /** The rewarded video finished playing. */
    void onRewardedVideoCompleted();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
