/*
 * Loads the session tabs. createCall starts an asynchronous request and returns an empty
 * MutableLiveData right away, and LiveDataCallback fills it with an ApiResponse when the call ends.
 * The Void argument is unused.
 */
package com.gartetro.tv.yoga.intl.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class SessionProxy : RemoteResource<Void, WorkoutsTabEntity>() {

    override fun createCall(v: Void?): LiveData<ApiResponse<WorkoutsTabEntity>> {
        val data = MutableLiveData<ApiResponse<WorkoutsTabEntity>>()
        // The request runs through enqueue, so the LiveData is empty until the call returns.
        RestDataSource.keepTVService.getSessionTabs().enqueue(LiveDataCallback(data))
        return data
    }
}
