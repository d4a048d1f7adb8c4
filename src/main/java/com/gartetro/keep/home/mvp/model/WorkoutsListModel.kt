package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.home.WorkoutHasTagEntity

/**
 * 课程列表
 */
class WorkoutsListModel(val workouts: WorkoutHasTagEntity, val showMore: Boolean = false, val badge: Boolean? = false) : WorkoutsBaseModel(ItemType.WORKOUTS)
