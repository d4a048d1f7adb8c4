package com.gartetro.keep.workouts.prompt

import com.gartetro.keep.data.preference.PreferenceManager

/**
 * The prompts after a saved training: the rating screen from the third training on until the user
 * rated, the other app's screen from the fifth on until it was seen. Counts live in the
 * preferences that survive a logout.
 */
object TrainingPromptManager {

    private const val RATE_US_AFTER = 3
    private const val RECOMMEND_APPS_AFTER = 5

    private val preference get() = PreferenceManager.notDeleteWhenLogoutDataProvider

    fun onTrainingLogged() {
        preference.rateTrainCount++
        preference.riverCount++
        preference.save()
    }

    fun shouldShowRateUs(): Boolean = !preference.isRateUsTips && preference.rateTrainCount >= RATE_US_AFTER

    fun shouldShowRecommendApps(): Boolean = !preference.isRiverTips && preference.riverCount >= RECOMMEND_APPS_AFTER
}
