package com.gartetro.keep.plan.mvp.model

/**
 * A row of one schedule day; the adapter uses the ordinal of itemType as the view type.
 */
abstract class ScheduleDayBaseModel(val itemType: ItemType) {

    enum class ItemType {
        WORKOUT, REST_DAY, COACH, TITLE, EXTRA, AD, ARTICLE, CALORIE
    }
}
