package com.gartetro.keep.home.mvp.model

/**
 * 课程 tab 列表项的基类，type 决定条目的 view 和 presenter
 */
open class WorkoutsBaseModel(val type: ItemType) {

    enum class ItemType {
        FAVORITES,
        EXPLORE_ALL,
        EXERCISE_LIBRARY,
        WORKOUTS,
        WOMEN_WORKOUTS_TOP,
        COLLECTION,
        EXERCISE_CHALLENGE,
        MEDITATIONS
    }
}
