/*
 * Loads an ad and, when the loaded ad reports that it was rewarded, reports a WATCH_AD coins event
 * and hands the returned event data to the caller's callback. If the ad is not rewarded it is
 * shown instead, and a null result does nothing.
 */
package com.gartetro.keep.coins

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.gartetro.keep.data.model.coins.CoinsEventEntity
import com.calnozo.ad.service.AdService

object RewardedAdHelper {
    fun showRewardedAd(context: Context, activity: FragmentActivity?, callback: ((CoinsEventEntity.CoinsEventData) -> Unit)?) {
        AdService.loadAd(context, 4, activity) {
            it?.let { ad ->
                if (ad.isRewarded()) {
                    reportEvent(CoinsEventType.WATCH_AD,
                            activity,
                            object : CoinsEventListener {
                                override fun onEventReportSuccess(coinsEventData: CoinsEventEntity.CoinsEventData) {
                                    // The caller's callback runs only from this success
                                    // notification, and a null callback is skipped.
                                    callback?.invoke(coinsEventData)
                                }
                            })
                } else {
                    ad.show()
                }
            }
        }
    }
}
