/*
 * Picks the ad network identifiers for the running app. Each property is computed once, when the
 * object is first accessed, by matching AppEnvironment.currentApp. App.yoga gets the yoga variant
 * and any other app gets the default string.
 */
package com.calnozo.ad.service

import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment

object AdConfig {
    /**
     * Because these are vals, a later change to currentApp does not change them.
     */
    val adMobAppId = when (AppEnvironment.currentApp) {
        App.yoga -> "ADMOB_APP_ID_YOGA"
        else -> "ADMOB_APP_ID"
    }

    val adMobInterstitialId = when (AppEnvironment.currentApp) {
        App.yoga -> "ADMOB_INTERSTITIAL_UNIT_ID_YOGA"
        else -> "ADMOB_INTERSTITIAL_UNIT_ID"
    }

    private val facebookNativeId = when (AppEnvironment.currentApp) {
        App.yoga -> "FACEBOOK_NATIVE_PLACEMENT_ID_YOGA"
        else -> "FACEBOOK_NATIVE_PLACEMENT_ID"
    }

    val facebookBannerId = when (AppEnvironment.currentApp) {
        App.yoga -> "FACEBOOK_BANNER_PLACEMENT_ID_YOGA"
        else -> "FACEBOOK_BANNER_PLACEMENT_ID"
    }

    val adMobNativeId = when (AppEnvironment.currentApp) {
        App.yoga -> "ADMOB_NATIVE_UNIT_ID_YOGA"
        else -> "ADMOB_NATIVE_UNIT_ID"
    }
}
