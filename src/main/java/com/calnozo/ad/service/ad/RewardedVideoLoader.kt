/*
 * Loads a rewarded video ad on request and shows a loading dialog when the context resolves to an
 * activity. requestAd creates a fresh ad instance and its wrapper, attaches a RewardedListener
 * that holds the caller's callback, the wrapper and the dialog, and then starts the load with the
 * shared request. The listener passes the wrapper to the callback when loading finishes. It passes
 * the same wrapper again after a reward, with rewarded set to true. If loading fails, it closes
 * the dialog and shows a toast instead.
 */
package com.calnozo.ad.service.ad

import android.app.Dialog
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.ext.hideDialog
import com.gartetro.keep.commonui.ext.showLoadingDialog
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.calnozo.ad.service.AdConfig
import com.calnozo.ad.service.model.AdModel
import com.calnozo.ad.service.model.RewardedVideoAdWrapper
import com.calnozo.adservice.R

class RewardedVideoLoader(poolSize: Int) : AdPool(poolSize) {
    /**
     * Built once on first use and reused for every load.
     */
    private val request: AdRequest by lazy {
        AdRequest.Builder().build()
    }

    override fun requestAd(context: Context, result: (AdModel?) -> Unit) {

        val activity = DateUtils.getActivity(context)
        // Null when no activity is found, so no dialog appears and the listener's hide calls are
        // skipped.
        val dialog = activity?.let {
            it.showLoadingDialog(R.string.loading)
        }
        val ad = MobileAds.getRewardedVideoAdInstance(context)
        val videoAdWrapper = RewardedVideoAdWrapper(ad)
        ad.setRewardedVideoAdListener(RewardedListener(result, videoAdWrapper, dialog))
        ad.loadAd(AdConfig.adMobNativeId, request)
    }

    private class RewardedListener(
        private val result: (AdModel?) -> Unit,
        private val wrapper: RewardedVideoAdWrapper,
        private val dialog: Dialog?
    ) : RewardedVideoAdListener {

        override fun onRewardedVideoStarted() {
            AnalyticsTracker.track("ads_impression")
        }

        override fun onRewardedVideoAdLeftApplication() {
        }

        override fun onRewardedVideoAdClosed() {
        }

        override fun onRewardedVideoCompleted() {
        }

        override fun onRewarded(reward: RewardItem?) {
            // Set before result runs so the caller sees isRewarded true; result also runs in onRewardedVideoAdLoaded(),
            // so the same wrapper can arrive twice.
            wrapper.rewarded = true
            result.invoke(wrapper)
        }

        /**
         * Only hides the dialog and shows a toast; result is not invoked on this path, so the
         * caller hears nothing back.
         */
        override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            dialog?.hideDialog()
            ToastUtils.show(R.string.no_rewarded_ad)
        }

        override fun onRewardedVideoAdOpened() {
        }

        // Hands the ad to the caller and closes the loading dialog
        override fun onRewardedVideoAdLoaded() {
            result.invoke(wrapper)
            dialog?.hideDialog()
        }
    }

}
