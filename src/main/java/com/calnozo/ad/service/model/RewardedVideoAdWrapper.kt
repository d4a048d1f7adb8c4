/*
 * Wraps a rewarded video ad; show does nothing until the ad has loaded, and rewarded is public so
 * the loader's listener can set it.
 */
package com.calnozo.ad.service.model

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.reward.RewardedVideoAd

class RewardedVideoAdWrapper(private val rewardedAd: RewardedVideoAd, var rewarded: Boolean = false) : AdModel {
    override fun show() {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show()
        }
    }

    override fun isRewarded() = this.rewarded

    override fun getBannerAd(): NativeBannerAd? {
        return null
    }

    override fun getNativeAd(): NativeAd? {
        return null
    }


}
