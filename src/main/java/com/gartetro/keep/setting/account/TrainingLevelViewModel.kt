package com.gartetro.keep.setting.account

import androidx.lifecycle.ViewModel

/**
 * Loads the user's training levels through one resource that the page observes.
 */
class TrainingLevelViewModel : ViewModel() {

    private val levelDataProxy = TrainingLevelResource()

    fun getLevelDataProxy(): TrainingLevelResource {
        return levelDataProxy
    }

    fun loadTrainingLevel() {
        levelDataProxy.refresh()
    }
}
