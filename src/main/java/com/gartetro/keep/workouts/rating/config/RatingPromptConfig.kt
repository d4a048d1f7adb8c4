package com.gartetro.keep.workouts.rating.config

import com.gartetro.keep.data.preference.PreferenceManager

/**
 * When to ask after a workout: for a rating once, at the third workout; for the other app once,
 * at the fifth. Each asked question is not asked again.
 */
object RatingPromptConfig {

    @JvmStatic
    fun shouldShowRateUs(): Boolean {
        val store = PreferenceManager.notDeleteWhenLogoutDataProvider
        store.rateTrainCount = store.rateTrainCount + 1
        val show = !store.isRateUsTips && store.rateTrainCount >= 3
        if (show) store.isRateUsTips = true
        store.save()
        return show
    }

    @JvmStatic
    fun shouldShowRecommendApps(): Boolean {
        val store = PreferenceManager.notDeleteWhenLogoutDataProvider
        store.riverCount = store.riverCount + 1
        val show = !store.isRiverTips && store.riverCount >= 5
        if (show) store.isRiverTips = true
        store.save()
        return show
    }
}
