package com.gartetro.keep.setting.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.gartetro.keep.common.utils.MarketUtils

/**
 * Plays the rate-us guide again two seconds after each run ends.
 */
class RateUsGuideListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.startDelay = 2000
        animation.start()
    }
}

/**
 * Opens this app's page in the store, or its web page when no store app is installed.
 */
object RateUsClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        MarketUtils.openAppMarket(v.context)
    }
}
