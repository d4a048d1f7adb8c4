/*
 * Loads the current user's profile using the user id held in preferences. When saveCallResult
 * receives the remote result, it first runs the base handling. It then copies the reward,
 * subscription and gender-edit values into the user preferences and saves them once.
 */
package com.gartetro.keep.pay.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.livedata.LiveDataCallback

class ProfileProxy : RemoteResource<Void, LoginResponseEntity>() {
    override fun createCall(v: Void?): LiveData<ApiResponse<LoginResponseEntity>> {
        return MutableLiveData<ApiResponse<LoginResponseEntity>>().apply {
            RestDataSource.accountService.getProfile(PreferenceManager.userInfoDataProvider.getUserId())
                .enqueue(LiveDataCallback(this))
        }
    }

    /**
     * The reward and subscription setters receive null when data is absent. The gender flag is
     * written only when data exists. save runs after all the setters.
     */
    override fun saveCallResult(v: Void?, remoteResult: LoginResponseEntity) {
        super.saveCallResult(v, remoteResult)
        PreferenceManager.userInfoDataProvider.setRewardInfo(remoteResult.data?.rewardInfo)
        PreferenceManager.userInfoDataProvider.setSubscriptionInfo(remoteResult.data?.subscriptionInfo)
        remoteResult.data?.run {
            PreferenceManager.userInfoDataProvider.setCanUpdateGender(this.canUpdateGender)
        }
        PreferenceManager.userInfoDataProvider.save()
    }
}
