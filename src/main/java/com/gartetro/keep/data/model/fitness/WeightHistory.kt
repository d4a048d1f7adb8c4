/*
 * A period's weights from the server, one a day: the day's start in millis and the weight in kg
 * (weightValue is the same weight as a double, for unit conversion).
 */
package com.gartetro.keep.data.model.fitness

import com.gartetro.keep.data.model.common.CommonResponse

class WeightHistory : CommonResponse() {
    var data: Data? = null

    class Data {
        var weightData: List<WeightData>? = null
    }

    class WeightData {
        var startTime: Long = 0
        var weight: Float = 0f
        var weightValue: Double = 0.0
        val isValid: Boolean
            get() = weight > 0
    }
}
