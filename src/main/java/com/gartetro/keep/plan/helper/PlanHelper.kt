package com.gartetro.keep.plan.helper

import com.gartetro.keep.common.utils.DateUtils

/**
 * The start date chosen for the plan being joined. It stays until reset, which sets it back to
 * today.
 */
object PlanHelper {

    private var startTime = System.currentTimeMillis()
    private var planId = ""
    private var planName = ""
    private var weekCount = 0
    private var levelText = ""
    private var workoutCount = 0

    /**
     * The plan about to be joined, as the detail page showed it; the review page reads it back.
     */
    fun savePlanInfo(planId: String, planName: String, weekCount: Int, levelText: String) {
        this.planId = planId
        this.planName = planName
        this.weekCount = weekCount
        this.levelText = levelText
    }

    /**
     * The id the join request is sent for: the saved plan's id.
     */
    fun getScheduleId(): String = planId

    fun getPlanName(): String = planName

    fun getWeekCount(): Int = weekCount

    fun getLevelText(): String = levelText

    fun setWorkoutCount(workoutCount: Int) {
        this.workoutCount = workoutCount
    }

    fun saveStartDate(timeInMillis: Long) {
        startTime = timeInMillis
    }

    /**
     * The start date as the join request sends it, e.g. 2019-03-08.
     */
    fun getStartDate(): String {
        return DateUtils.formatTimeUs("yyyy-MM-dd", startTime)
    }

    fun reset() {
        startTime = System.currentTimeMillis()
    }
}
