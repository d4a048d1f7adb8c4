/*
 * Owns the two loaders behind the main screen and exposes their results as LiveData for
 * MainStatusHelper to observe. refresh first passes the current user's id and name to Crashlytics
 * and then starts both loads. refreshSession and refreshMeditation each start a single load and
 * leave Crashlytics alone.
 */
package com.gartetro.tv.yoga.intl.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.crashlytics.android.Crashlytics
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class MainViewModel : ViewModel() {

    private val sessionProxy = SessionProxy()
    private val meditationProxy = MeditationProxy()

    val sessionData: LiveData<Resource<WorkoutsTabEntity>> = sessionProxy.result
    val meditationData: LiveData<Resource<WorkoutsTabEntity>> = meditationProxy.result

    fun refresh() {
        Crashlytics.setUserName(PreferenceManager.userInfoDataProvider.userName)
        Crashlytics.setUserIdentifier(PreferenceManager.userInfoDataProvider.userId)

        refreshSession()
        refreshMeditation()
    }

    fun refreshSession() {
        sessionProxy.refresh()
    }

    fun refreshMeditation() {
        meditationProxy.refresh()

    }
}
