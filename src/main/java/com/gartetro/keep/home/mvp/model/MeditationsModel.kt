/*
 * Item of type MEDITATIONS whose section name and plans fill a horizontal strip.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.home.WorkoutHasTagEntity

/**
 * 正念课程列表
 */
class MeditationsModel(meditations: WorkoutHasTagEntity) : WorkoutsBaseModel(ItemType.MEDITATIONS) {
    val meditations: WorkoutHasTagEntity = meditations
}
