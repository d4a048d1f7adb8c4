/*
 * A header row of the plan list carrying only the section title.
 */
package com.gartetro.keep.plan.mvp.model

class PlanDataHeaderModel(val title: String) : PlanListBaseModel(ItemType.HEADER)
