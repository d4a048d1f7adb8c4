/*
 * Fills the AdPool with Facebook Audience Network native banner ads. Each requestAd creates a
 * NativeBannerAd for the configured banner placement and starts loading it. The ad is delivered
 * from onAdLoaded wrapped as BannerAdWrapper. Load errors are only logged, while clicks and
 * impressions are reported to analytics.
 */
package com.calnozo.ad.service.ad

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.logger.AppLogger
import com.calnozo.ad.service.AdConfig
import com.calnozo.ad.service.model.AdModel
import com.calnozo.ad.service.model.BannerAdWrapper

class NativeBannerAdPool(poolSize: Int) : AdPool(poolSize) {
    override fun requestAd(context: Context, result: (AdModel?) -> Unit) {
        val nativeBannerAd = NativeBannerAd(context, AdConfig.facebookBannerId)
        nativeBannerAd.setAdListener(object : NativeAdListener {
            override fun onAdClicked(ad: Ad?) {
                //广告点击
                AnalyticsTracker.track("ads_click")
            }

            // Only logs the error, and result is not invoked.
            override fun onError(ad: Ad?, adError: AdError?) {
                // Ad failed to load
                AppLogger.log("FacebookBannerAdPool", "Native banner ad failed to load: ${adError?.errorMessage}")
            }

            override fun onAdLoaded(ad: Ad?) {
                // Ad loaded callback
                AppLogger.log("FacebookBannerAdPool", "Native banner ad is loaded and ready to be displayed!")
                // Ignores load callbacks for any ad other than the one this request created, so
                // result only ever receives this request's ad.
                if (ad == null || ad != nativeBannerAd) {
                    return
                }
                result.invoke(BannerAdWrapper(nativeBannerAd))

            }

            override fun onLoggingImpression(ad: Ad?) {
                //广告展示
                AnalyticsTracker.track("ads_impression")
            }

            override fun onMediaDownloaded(ad: Ad?) {

            }
        })
        // Request an ad
        nativeBannerAd.loadAd()
    }
}
