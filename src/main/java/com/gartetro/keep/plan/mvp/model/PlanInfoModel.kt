package com.gartetro.keep.plan.mvp.model

/**
 * The plan detail's summary row: how many workouts the plan has and their average length in minutes.
 */
class PlanInfoModel(val workoutCount: Int, val averageDuration: Int)
