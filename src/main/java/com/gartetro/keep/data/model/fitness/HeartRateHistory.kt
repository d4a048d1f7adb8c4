/*
 * A period's heart rate from the server (no device uploads any here, so the list stays empty).
 */
package com.gartetro.keep.data.model.fitness

import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.data.model.common.CommonResponse

class HeartRateHistory : CommonResponse() {
    var data: List<History.HeartRate>? = null
}
