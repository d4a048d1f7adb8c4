/*
 * Turns a LogDataModel into a TrainingSendLogData request and sends it through the training
 * service, exposing the outcome as LiveData. setLogData stores the model, builds the request into
 * a field and then calls request(), whose loadData reads that field. The request must therefore be
 * built before request() runs. sendResult is taken from the use case once, at construction.
 */
package com.gartetro.androidtv.base.sendlog

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.gartetro.androidtv.base.callback.LiveDataCallback
import com.gartetro.keep.common.utils.TimeFormatUtils
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.ResourceUseCase
import com.gartetro.keep.commonui.framework.resource.result.ResourceResult
import com.gartetro.keep.data.http.ApiServiceProvider
import com.gartetro.keep.data.model.logdata.TrainingLogResponse
import com.gartetro.keep.data.model.logdata.TrainingSendLogData

class SendTrainingLogViewModel : ViewModel() {

    private var logData: LogDataModel? = null
    private var trainingData: TrainingSendLogData? = null

    /**
     * 请求发送训练记录
     */
    private val sendProxy = object : ResourceUseCase<Void, TrainingLogResponse>() {
        override fun loadData(input: Void?): LiveData<ResourceResult<TrainingLogResponse>> {
                val data = MutableLiveData<ResourceResult<TrainingLogResponse>>()
                // The enqueued call reports its response into data through LiveDataCallback.
                ApiServiceProvider.instance.trainingService().sendTrainingLog(trainingData).enqueue(LiveDataCallback<TrainingLogResponse>(data))
            return data
        }
    }
    val sendResult: LiveData<Resource<TrainingLogResponse>> = sendProxy.getAsLiveData()

    private val duration: Int
        get() = logData?.duration ?: 0

    private val timestamp: String
        get() = TimeFormatUtils.formatTimestamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

    fun setLogData(logData: LogDataModel) {
        this.logData = logData
        trainingData = buildTrainingData(logData)
        sendProxy.request()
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
