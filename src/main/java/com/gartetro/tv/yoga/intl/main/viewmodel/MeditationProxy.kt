/*
 * Loads the meditation tabs in the same way as SessionProxy, calling the training service's
 * meditation endpoint. createCall returns the LiveData at once, and LiveDataCallback fills it later.
 */
package com.gartetro.tv.yoga.intl.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class MeditationProxy : RemoteResource<Void, WorkoutsTabEntity>() {

    override fun createCall(v: Void?): LiveData<ApiResponse<WorkoutsTabEntity>> {
        val data = MutableLiveData<ApiResponse<WorkoutsTabEntity>>()
        // The response type is the same WorkoutsTabEntity as for sessions, so the view model
        // exposes both loads with the same type.
        RestDataSource.keepTVService.getMeditationTabs().enqueue(LiveDataCallback(data))
        return data
    }
}
