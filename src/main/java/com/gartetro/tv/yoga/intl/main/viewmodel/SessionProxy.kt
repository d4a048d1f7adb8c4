/*
 * Loads the session tabs. loadData starts an asynchronous request and returns an empty
 * MutableLiveData right away, and LiveDataCallback fills it with a Resource when the call ends.
 * The Void argument is unused.
 */
package com.gartetro.tv.yoga.intl.main.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.gartetro.androidtv.base.callback.LiveDataCallback
import com.gartetro.keep.commonui.framework.usecase.resource.Resource
import com.gartetro.keep.commonui.framework.usecase.ResourceUseCase
import com.gartetro.keep.data.network.ApiClient
import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class SessionProxy : ResourceUseCase<Void, WorkoutsTabEntity>() {

    override fun loadData(v: Void?): LiveData<Resource<WorkoutsTabEntity>> {
        val data = MutableLiveData<Resource<WorkoutsTabEntity>>()
        // The request runs through enqueue, so the LiveData is empty until the call returns.
        ApiClient.getTrainingService().getSessionTabs().enqueue(LiveDataCallback(data))
        return data
    }
}
