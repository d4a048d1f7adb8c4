/*
 * A period's steps from the server: the total, the daily goal and the samples (hour, day or date
 * starts in millis).
 */
package com.gartetro.keep.data.model.fitness

import com.gartetro.keep.data.model.common.CommonResponse

class StepHistory : CommonResponse() {
    var data: Data? = null

    class Data {
        var totalSteps: Int = 0
        var goal: Int = 0
        var stepsData: List<StepsData>? = null
    }

    class StepsData {
        var startTime: Long = 0
        var steps: Int = 0
    }
}
