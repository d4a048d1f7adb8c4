package com.gartetro.keep.setting.mvp.model

import com.gartetro.keep.data.model.person.TrainingLevelEntity

/**
 * One row of the training level list: the level, how far the user got in it, and whether it is
 * the last row.
 */
class TrainingLevelItemModel {
    var levelItemData: TrainingLevelEntity.LevelItemData? = null
    var progress: Float = 0f
    var isLast: Boolean = false
}
