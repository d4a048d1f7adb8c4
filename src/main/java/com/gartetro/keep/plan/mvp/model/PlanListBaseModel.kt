package com.gartetro.keep.plan.mvp.model

/**
 * A row of the plan list; the adapter uses the ordinal of itemType as the view type.
 */
abstract class PlanListBaseModel(val itemType: ItemType) {

    enum class ItemType {
        GUIDE, HEADER, ITEMS, HALF_ITEM, FULL_ITEM
    }
}
