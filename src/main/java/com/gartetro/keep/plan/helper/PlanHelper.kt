package com.gartetro.keep.plan.helper

import com.gartetro.keep.common.utils.DateUtils

/**
 * The start date chosen for the plan being joined. It stays until reset, which sets it back to
 * today.
 */
object PlanHelper {

    private var startTime = System.currentTimeMillis()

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
