/*
 * Wraps a native banner ad; only getBannerAd returns it, show does nothing, and rewarded stays
 * false because nothing sets it.
 */
package com.calnozo.ad.service.model

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd

class BannerAdWrapper(private val ad: NativeBannerAd) : AdModel{

    private var rewarded: Boolean = false

    override fun show() {
    }

    override fun isRewarded() = rewarded

    override fun getBannerAd(): NativeBannerAd? {
        return ad
    }

    override fun getNativeAd(): NativeAd? {
        return null
    }

}
