package com.gartetro.keep.plan.mvp.model

import com.gartetro.keep.data.model.schedule.PlanListEntity

/**
 * One group's plans shown together in a paged row.
 */
class PlanDataItemsModel(val planList: ArrayList<PlanListEntity.PlanListItem>) : PlanListBaseModel(ItemType.ITEMS)
