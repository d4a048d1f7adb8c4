/*
 * A plan list row holding one plan shown across the full width.
 */
package com.gartetro.keep.plan.mvp.model

import com.gartetro.keep.data.model.schedule.PlanListEntity

class PlanListFullItemModel(val planListItem: PlanListEntity.PlanListItem) : PlanListBaseModel(ItemType.FULL_ITEM)
