package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.home.WorkoutHasTagEntity

/**
 * 女性健身顶部
 */
class WomenWorkoutsTopModel(val workouts: WorkoutHasTagEntity, val showMore: Boolean, val badge: Boolean?)
    : WorkoutsBaseModel(ItemType.WOMEN_WORKOUTS_TOP)
