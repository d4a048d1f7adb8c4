/*
 * Requests the reward check from the account service as a remote resource that takes no input.
 * Each createCall creates a new MutableLiveData and enqueues rewardCheck with a LiveDataCallback
 * bound to it, which receives the PremiumRewardEntity response.
 */
package com.gartetro.keep.pay.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.account.PremiumRewardEntity
import com.gartetro.keep.livedata.LiveDataCallback

class RewardProxy : RemoteResource<Void, PremiumRewardEntity>() {
    override fun createCall(v: Void?): LiveData<ApiResponse<PremiumRewardEntity>> {
        return MutableLiveData<ApiResponse<PremiumRewardEntity>>().apply {
            RestDataSource.accountService.rewardCheck().enqueue(LiveDataCallback(this))
        }
    }
}
