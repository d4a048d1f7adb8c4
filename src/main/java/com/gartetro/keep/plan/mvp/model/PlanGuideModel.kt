/*
 * Marks the plan list's guide row; it carries no data of its own.
 */
package com.gartetro.keep.plan.mvp.model

class PlanGuideModel : PlanListBaseModel(ItemType.GUIDE)
