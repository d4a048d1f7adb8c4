/*
 * Fetches the detail of one training log by id. loadTrainingLog stores the id and refreshes the
 * proxy, which is public and typed as its NetworkBoundResource base so callers observe it
 * directly.
 */
package com.gartetro.keep.workouts.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.logdata.TrainingLogDetailEntity
import com.gartetro.keep.livedata.LiveDataCallback

internal class TrainingLogViewModel : ViewModel() {
    /**
     * Because this is lateinit, loadTrainingLog must run before any createCall; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var trainingLogId: String

    fun loadTrainingLog(trainingLogId: String) {
        this.trainingLogId = trainingLogId
        trainingLogProxy.refresh()
    }

    val trainingLogProxy: NetworkBoundResource<Void, TrainingLogDetailEntity> = object : RemoteResource<Void, TrainingLogDetailEntity>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<TrainingLogDetailEntity>> {
            return MutableLiveData<ApiResponse<TrainingLogDetailEntity>>().apply {
                // The id is read when the call is built, so each refresh requests the log most
                // recently passed in.
                RestDataSource.trainingService.getTrainingLogDetail(trainingLogId)
                    .enqueue(LiveDataCallback(this))
            }
        }
    }
}
