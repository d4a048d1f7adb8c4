/*
 * Shared interface for the ad wrappers, whose getters return null for ad kinds they don't hold.
 */
package com.calnozo.ad.service.model

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd

interface AdModel {
    fun show()

    fun isRewarded() : Boolean

    fun getBannerAd() : NativeBannerAd?

    fun getNativeAd() : NativeAd?
}
