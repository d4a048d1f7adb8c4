/*
 * Turns a LogDataModel into a TrainingSendLogData request and sends it through the training
 * service, exposing the outcome as LiveData. setLogData stores the model, builds the request into
 * a field and then calls refresh(), whose createCall reads that field. The request must therefore be
 * built before refresh() runs. sendResult is taken from the resource once, at construction.
 */
package com.gartetro.androidtv.base.sendlog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.data.model.logdata.TrainingLogResponse
import com.gartetro.keep.data.model.logdata.TrainingSendLogData

class SendTrainingLogViewModel : ViewModel() {

    private var logData: LogDataModel? = null
    private var trainingData: TrainingSendLogData? = null

    /**
     * 请求发送训练记录
     */
    private val sendProxy = object : RemoteResource<Void, TrainingLogResponse>() {
        override fun createCall(input: Void?): LiveData<ApiResponse<TrainingLogResponse>> {
                val data = MutableLiveData<ApiResponse<TrainingLogResponse>>()
                // The enqueued call reports its response into data through LiveDataCallback.
                RestDataSource.trainingService.saveTrainingLog(trainingData).enqueue(LiveDataCallback<TrainingLogResponse>(data))
            return data
        }
    }
    val sendResult: LiveData<Resource<TrainingLogResponse>> = sendProxy.result

    private val duration: Int
        get() = logData?.duration ?: 0

    private val timestamp: String
        get() = DateUtils.formatTimeUsUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

    fun setLogData(logData: LogDataModel) {
        this.logData = logData
        trainingData = buildTrainingData(logData)
        sendProxy.refresh()
    }

    /**
     * duration is read from the stored logData, which setLogData assigns first. The minutes
     * argument is whole minutes plus one, so 150 s gives 2 + 1 = 3, and 120 s also gives 3.
     */
    private fun buildTrainingData(logData: LogDataModel): TrainingSendLogData {
        return TrainingSendLogData(
                "AndroidTV",
                logData.workoutId, 2, logData.calories, logData.steps, timestamp, ((duration.toFloat() / 60).toInt() + 1),
                logData.groupLogs, duration
        ).apply {
            this.setMetaInfo(logData.metaInfo)
        }
    }
}
