/*
 * Loads the meditation tabs in the same way as SessionProxy, calling the training service's
 * meditation endpoint. loadData returns the LiveData at once, and LiveDataCallback fills it later.
 */
package com.gartetro.tv.yoga.intl.main.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.gartetro.androidtv.base.callback.LiveDataCallback
import com.gartetro.keep.commonui.framework.usecase.resource.Resource
import com.gartetro.keep.commonui.framework.usecase.ResourceUseCase
import com.gartetro.keep.data.network.ApiClient
import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class MeditationProxy : ResourceUseCase<Void, WorkoutsTabEntity>() {

    override fun loadData(v: Void?): LiveData<Resource<WorkoutsTabEntity>> {
        val data = MutableLiveData<Resource<WorkoutsTabEntity>>()
        // The response type is the same WorkoutsTabEntity as for sessions, so the view model
        // exposes both loads with the same type.
        ApiClient.getTrainingService().getMeditationTabs().enqueue(LiveDataCallback(data))
        return data
    }
}
