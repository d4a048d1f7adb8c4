/*
 * Owns the two loaders behind the main screen and exposes their results as LiveData for
 * MainStatusHelper to observe. refresh first passes the current user's id and name to Crashlytics
 * and then starts both loads. refreshSession and refreshMeditation each start a single load and
 * leave Crashlytics alone.
 */
package com.gartetro.tv.yoga.intl.main.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.crashlytics.android.Crashlytics
import com.gartetro.keep.commonui.framework.usecase.LoadResult
import com.gartetro.keep.data.provider.DataComponent
import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class MainViewModel : ViewModel() {

    private val sessionProxy = SessionProxy()
    private val meditationProxy = MeditationProxy()

    val sessionData: LiveData<LoadResult<WorkoutsTabEntity>> = sessionProxy.asLiveData
    val meditationData: LiveData<LoadResult<WorkoutsTabEntity>> = meditationProxy.asLiveData

    fun refresh() {
        Crashlytics.b(DataComponent.getUserInfoProvider().getUserId())
        Crashlytics.a(DataComponent.getUserInfoProvider().getUserName())

        refreshSession()
        refreshMeditation()
    }

    fun refreshSession() {
        sessionProxy.load()
    }

    fun refreshMeditation() {
        meditationProxy.load()
    }
}
