/*
 * Holds a remote-only resource that fetches the activity list from the social service; the tips
 * presenter observes its result. Each createCall makes a new LiveData, enqueues the request and
 * returns at once; the callback fills the LiveData later. reload re-runs the fetch through
 * refresh.
 */
package com.gartetro.keep.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.ActivityEntity
import com.gartetro.keep.livedata.LiveDataCallback

class ActivityViewModel : ViewModel() {
    val activityLoader: NetworkBoundResource<Void, ActivityEntity> = object : RemoteResource<Void, ActivityEntity>() {

        override fun createCall(args: Void?): LiveData<ApiResponse<ActivityEntity>> {
            val result = MutableLiveData<ApiResponse<ActivityEntity>>()
            // The call is asynchronous, so the returned LiveData stays empty until
            // LiveDataCallback posts the response.
            RestDataSource.socialService.activities.enqueue(LiveDataCallback(result, false))
            return result
        }
    }

    fun reload() {
        activityLoader.refresh()
    }
}
