/*
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener (play-services-ads, not served). The
 * members carry the names the app overrides.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** The rewarded video has loaded. */
    void a();

    /** The rewarded video ad opened. */
    void b();

    /** The rewarded video started playing. */
    void c();

    /** The rewarded video ad closed. */
    void d();

    /** The user left the app from the ad. */
    void e();

    /** The rewarded video finished playing. */
    void f();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
