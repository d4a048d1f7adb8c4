/*
 * Converts an hourly step aggregate from Samsung Health into History.Step entries and passes them
 * to the callback. The callback is not called when the status is not 1, when the result is empty,
 * or when every bin is dropped.
 */
package com.gartetro.keep.fitnessdata

import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.fitnessdata.FitnessDataRecorder.HistoryCallback
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthResultHolder

internal class StepsHistoryListener(private val callback: HistoryCallback<History.Step>)
    : HealthResultHolder.ResultListener<HealthDataResolver.AggregateResult> {
    override fun onResult(result: HealthDataResolver.AggregateResult) {
        // The early return closes the result here because the use block below is never reached on
        // this path.
        if (1 != result.status || result.count <= 0) {
            result.close()
            return
        }

        val stepHistory = ArrayList<History.Step>()
        result.use {
            for (data in it) {
                val timestamp = SamsungHealthManager.parseDateMillis(data.getString("steps_binning_time"))
                val count = data.getInt("steps_count")
                // Bins with zero steps are left out, and so are bins whose label failed to parse
                // (timestamp 0).
                if (count > 0 && timestamp > 0) {
                    stepHistory.add(History.Step(timestamp, count))
                }
            }
        }
        if (stepHistory.isNotEmpty()) {
            callback.onComplete(stepHistory)
        }
    }
}
