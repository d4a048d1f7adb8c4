package com.calnozo.ad.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.logger.AppLogger
import com.calnozo.ad.service.ad.AdPool
import com.calnozo.ad.service.ad.InterstitialAdPool
import com.calnozo.ad.service.ad.NativeBannerAdPool
import com.calnozo.ad.service.ad.RewardedVideoLoader
import com.calnozo.ad.service.model.AdModel
import java.util.HashMap

/**
 * When init() skips pool setup, adPools stays empty and loadAd never calls result.
 */
object AdService {
    private val adPools = HashMap<Int, AdPool>()

    var consentGranted = false

    /**
     * Unknown ad types are ignored silently, and result is not called.
     */
    fun loadAd(context: Context, adType: Int, owner: LifecycleOwner?, result: (AdModel?) -> Unit) {
        adPools[adType]?.loadAd(context, result, owner)
    }

    /**
     * Pools are only created when shouldShowAds passes, so a repeated init() replaces the pools
     * for keys 1, 3 and 4.
     */
    fun init(context: Context) {
        if (shouldShowAds(context)) {
            MobileAds.initialize(context.applicationContext, AdConfig.adMobAppId)
            AudienceNetworkAds.initialize(context.applicationContext)
            // Pools are keyed by ad type
            adPools[1] = InterstitialAdPool(1)
            adPools[3] = NativeBannerAdPool(1)
            adPools[4] = RewardedVideoLoader(1)
        }
    }

    /**
     * The checks run in order: the women app and VIP users never get ads, and non-overseas builds
     * always do. The whitelist is only read for overseas builds.
     */
    private fun shouldShowAds(context: Context): Boolean {
        if (AppEnvironment.isWomen) {
            return false
        }
        if (PreferenceManager.userInfoDataProvider.isVip()) {
            return false
        }
        if (!AppConstants.isOversea) {
            return true
        }
        val whiteList = PreferenceManager.commonConfigProvider.adsWhiteList
        AppLogger.log("AdService", "whiteList = $whiteList")
        // A null or empty whitelist turns ads off for overseas builds.
        if (whiteList.isNullOrEmpty()) {
            return false
        }

        val configuration = context.resources.configuration
        // The country is lowercased, so whitelist entries must be lowercase to match.
        val country = DateUtils.getLocale(configuration)?.country?.lowercase()
        AppLogger.log("AdService", "country: $country")
        return !whiteList.contains(country)
    }
}
