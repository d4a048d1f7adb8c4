package com.gartetro.keep.plan.mvp.model

import com.gartetro.keep.data.model.schedule.PlanListEntity

/**
 * A half-width cell; isLeft tells which grid column it sits in.
 */
class PlanItemModel(val isLeft: Boolean, val planListItem: PlanListEntity.PlanListItem) : PlanListBaseModel(ItemType.HALF_ITEM)
