/*
 * Requests the favourite workouts from the training service as a RemoteResource with no request
 * data. createCall returns a new MutableLiveData at once and hands it, with the flag false, to the
 * LiveDataCallback of the enqueued call.
 */
package com.gartetro.keep.workouts.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.training.workout.WorkoutEntity
import com.gartetro.keep.livedata.LiveDataCallback

internal class FavoriteWorkoutsProxy : RemoteResource<Void, WorkoutEntity>() {

    override fun createCall(v: Void?): LiveData<ApiResponse<WorkoutEntity>> {
        return MutableLiveData<ApiResponse<WorkoutEntity>>().apply {
            RestDataSource.trainingService.getFavoriteWorkouts().enqueue(LiveDataCallback(this,
                    false))
        }
    }
}
