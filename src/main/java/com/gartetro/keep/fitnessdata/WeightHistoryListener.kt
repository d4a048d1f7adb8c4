/*
 * Turns a Samsung Health weight read into History.Weight entries keyed by formatted timestamp. It
 * calls the callback only when at least one entry exists.
 */
package com.gartetro.keep.fitnessdata

import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.body.History
import com.gartetro.keep.fitnessdata.FitnessDataRecorder.HistoryCallback
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthResultHolder

internal class WeightHistoryListener(private val callback: HistoryCallback<History.Weight>)
    : HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> {
    override fun onResult(result: HealthDataResolver.ReadResult) {
        if (result.status != 1 || result.count <= 0) {
            result.close()
            return
        }

        val weightHistory = LinkedHashMap<String, History.Weight>()
        result.use {
            for (data in it) {
                val time = DateUtils.formatTimestamp(data.getLong("start_time"))
                // Samples whose start_time formats to the same string collapse into one entry: the
                // later weight replaces the value, while the entry keeps its first position. The
                // weight is stored as text, so 72.5f becomes "72.5".
                weightHistory[time] = History.Weight(time, data.getFloat("weight").toString())
            }
        }
        if (weightHistory.isNotEmpty()) {
            callback.onComplete(ArrayList(weightHistory.values))
        }
    }
}
