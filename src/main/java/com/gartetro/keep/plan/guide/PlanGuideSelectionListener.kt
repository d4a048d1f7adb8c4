/*
 * Callback contract for a plan guide flow: it reports each chosen condition node with the
 * collected user params and signals when the flow ends.
 */
package com.gartetro.keep.plan.guide

import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity

interface PlanGuideSelectionListener {

    fun onConditionChosen(
        conditionTree: PlanScheduleGuideEntity.ConditionTree,
        userParams: PlanGuideUserParams
    )

    fun onFlowFinished()
}
