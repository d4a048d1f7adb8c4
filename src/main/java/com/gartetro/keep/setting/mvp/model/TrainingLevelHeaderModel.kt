package com.gartetro.keep.setting.mvp.model

/**
 * The training level page header: the current level and the distance to the next one.
 */
class TrainingLevelHeaderModel {
    var curLevelPicture: String? = null
    var curLevelName: String? = null
    var nextLevelName: String? = null
    var nextLevelDistance: Int = 0
    var progress: Float = 0f
}
