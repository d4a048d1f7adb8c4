/*
 * Stand-in for Google Mobile Ads' RewardItem (play-services-ads, not served): the reward a user
 * earned by watching a rewarded video.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
