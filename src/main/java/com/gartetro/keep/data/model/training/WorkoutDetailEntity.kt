package com.gartetro.keep.data.model.training

import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.home.DailyWorkout

/**
 * A workout's detail: the workout with its steps and media.
 */
class WorkoutDetailEntity : CommonResponse() {
    var data: DailyWorkout? = null

    val dailyWorkout: DailyWorkout?
        get() = data
}
