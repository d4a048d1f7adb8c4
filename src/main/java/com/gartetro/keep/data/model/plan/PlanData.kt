/*
 * Holds the course video resources for all training days.
 */
package com.gartetro.keep.data.model.plan

class PlanData { // 所有训练日的作课视频内容
    val workoutResourceList: List<WorkoutResource>? = null
}
