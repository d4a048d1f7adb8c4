/*
 * Wraps an interstitial ad as an AdModel: show displays it directly, both native getters return
 * null, and rewarded stays false because nothing changes it.
 */
package com.calnozo.ad.service.model

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdWrapper(private val ad: InterstitialAd) : AdModel {
    private var rewarded: Boolean = false

    override fun show() {
        ad.show()
    }

    override fun isRewarded() = rewarded

    override fun getBannerAd(): NativeBannerAd? {
        return null
    }

    override fun getNativeAd(): NativeAd? {
        return null
    }

}
