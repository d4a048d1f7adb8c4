/*
 * Fills the AdPool with AdMob interstitials. Each requestAd builds a fresh InterstitialAd for the
 * configured unit and loads it with one shared AdRequest. Once the ad loads, it is handed to the
 * pool wrapped as InterstitialAdWrapper. The request is built lazily on first use from the stored
 * consent status, so consent is read once for the pool's lifetime. Clicks and impressions are
 * reported to analytics.
 */
package com.calnozo.ad.service.ad

import android.content.Context
import android.os.Bundle
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.ads.mediation.facebook.FacebookAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.logger.AppLogger
import com.calnozo.ad.service.AdConfig
import com.calnozo.ad.service.model.AdModel
import com.calnozo.ad.service.model.InterstitialAdWrapper

class InterstitialAdPool(poolSize: Int) : AdPool(poolSize) {

    private val extrasBundle = FacebookAdapter.FacebookExtrasBundleBuilder().setNativeAdChoicesIconExpandable(false).build()
    private val request by lazy {
        // Compares the stored ordinal with the enum ordinal. Any other stored value, including
        // unknown, takes the plain request. Both branches attach the Facebook extras for mediated
        // Facebook ads.
        if (ConsentStatus.NON_PERSONALIZED.ordinal == PreferenceManager
                        .settingsDataProvider.getConsentStatus()) {
            val nonPersonalizedAdsExtras = Bundle()
            nonPersonalizedAdsExtras.putString("npa", "1")
            AdRequest.Builder()
                    // Request non-personalized ads
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, nonPersonalizedAdsExtras)
                    .addNetworkExtrasBundle(FacebookAdapter::class.java, extrasBundle)
                    .build()
        } else
            AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter::class.java, extrasBundle)
                    .build()
    }

    override fun requestAd(context: Context, result: (AdModel?) -> Unit) {
        // Each request creates its own InterstitialAd, so every pooled wrapper holds a distinct ad
        // instance.
        val interstitialAd = InterstitialAd(context)
        interstitialAd.setAdUnitId(AdConfig.adMobInterstitialId)
        interstitialAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                AppLogger.log("InterstitialAdPool", "onAdLoaded      sources = ${interstitialAd.getMediationAdapterClassName()}")
                result.invoke(InterstitialAdWrapper(interstitialAd))
            }

            // Only logs the error code, and result is not invoked on failure.
            override fun onAdFailedToLoad(errorCode: Int) {
                AppLogger.log("InterstitialAdPool", "onAdFailedToLoad  p0 = $errorCode")
            }

            override fun onAdClicked() {
                AnalyticsTracker.track("ads_click")
            }

            override fun onAdImpression() {
                AnalyticsTracker.track("ads_impression")
            }
        })
        interstitialAd.loadAd(request)
        AppLogger.log("InterstitialAdPool", "requestInterstitialAd")
    }
}
