/*
 * Loads the signed-in user's profile and sends profile updates through two remote resources.
 * Loading asks the account service for the profile of the user id held in the user-info
 * preferences. On success it copies parts of the response into those preferences. A listener added
 * at construction and removed in onCleared reloads the profile whenever UserProfileManager reports
 * a change. Updates send the entity last passed to setProfile.
 */
package com.gartetro.keep.intl.account.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.profile.UserProfileManager
import com.gartetro.keep.livedata.LiveDataCallback

class UserProfileViewModel : ViewModel() {

    /**
     * The entity sent by updateRequest, which is null until setProfile runs.
     */
    private var profile: UserProfileEntity? = null

    private val loadRequest: NetworkBoundResource<Void, LoginResponseEntity> =
            object : RemoteResource<Void, LoginResponseEntity>() {

        override fun createCall(v: Void?): LiveData<ApiResponse<LoginResponseEntity>> {
            val data = MutableLiveData<ApiResponse<LoginResponseEntity>>()
            // LiveDataCallback posts the outcome of the enqueued call into data. data is returned
            // at once and filled in later.
            RestDataSource.accountService.getProfile(PreferenceManager.userInfoDataProvider.userId)
                    .enqueue(LiveDataCallback(data))
            return data
        }

        override fun saveCallResult(v: Void?, remoteResult: LoginResponseEntity) {
            super.saveCallResult(v, remoteResult)
            // Keep the returned profile details in the user info preferences
            PreferenceManager.userInfoDataProvider.setRewardInfo(remoteResult.data?.rewardInfo)
            // Reward and subscription info are written even when data is null, in which case null
            // is passed. canUpdateGender is written only when data is present.
            PreferenceManager.userInfoDataProvider.setSubscriptionInfo(remoteResult.data?.subscriptionInfo)
            remoteResult.data?.let {
                PreferenceManager.userInfoDataProvider.setCanUpdateGender(it.canUpdateGender)
            }
            // The values set above are persisted in one save, after all three setters have run.
            PreferenceManager.userInfoDataProvider.save()
        }
    }

    val updateRequest: NetworkBoundResource<Void, LoginResponseEntity> =
            object : RemoteResource<Void, LoginResponseEntity>() {

        override fun createCall(v: Void?): LiveData<ApiResponse<LoginResponseEntity>> {
            val data = MutableLiveData<ApiResponse<LoginResponseEntity>>()
            // profile is read when the call is created, not when this object is built, so it
            // carries the value from the latest setProfile.
            RestDataSource.accountService.updateProfile(profile).enqueue(LiveDataCallback(data))
            return data
        }
    }

    private val profileListener = object : UserProfileManager.OnProfileChangeListener {
        override fun onProfileChanged(profile: UserProfileManager.UserProfile?) {
            refreshProfile()
        }
    }

    init {
        // The listener stays registered with the singleton for the whole life of the ViewModel.
        // onCleared removes it, so the manager stops refreshing a cleared instance.
        UserProfileManager.getInstance().addListener(profileListener)
    }

    override fun onCleared() {
        UserProfileManager.getInstance().removeListener(profileListener)
        super.onCleared()
    }

    private fun refreshProfile() {
        loadRequest.refresh()
    }

    /** The profile load, as the TV main screen observes it. */
    fun profileProxy(): NetworkBoundResource<Void, LoginResponseEntity> = loadRequest

    /** Loads the signed-in user's profile again (the TV main screen on each refresh). */
    fun fetchUserProfile() = refreshProfile()


    fun setProfile(params: UserProfileEntity) {
        // profile is assigned before refresh so that createCall reads the new entity.
        profile = params
        updateRequest.refresh()
    }
}
