/*
 * Holds the remote resources behind the premium reward flow: reward check, invite info, purchase
 * reporting and profile refresh. Each result LiveData is taken once when the view model is built.
 * Each public method calls refresh on the matching resource. recordPurchase writes the shared
 * parameter map before refreshing, because the pay success request passes that map when its call
 * is created.
 */
package com.gartetro.keep.pay.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.intl.analytics.BranchEventTracker
import com.gartetro.keep.livedata.LiveDataCallback
import androidx.lifecycle.MutableLiveData

class PremiumRewardViewModel : ViewModel() {

    init {
        BranchEventTracker.getSessionData()
    }

    /**
     * One map is shared across purchases. Each recordPurchase overwrites the same four keys, so
     * the next request sends the values from the latest purchase.
     */
    private val paySuccessParams: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }
    private val rewardProxy = RewardProxy()
    private val inviteProxy = InviteProxy()
    private val paySuccessProxy = object : RemoteResource<Void, CommonResponse>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<CommonResponse>> {
            return MutableLiveData<ApiResponse<CommonResponse>>().apply {
                RestDataSource.accountService.paySuccess(paySuccessParams
                ).enqueue(LiveDataCallback(this))
            }
        }
    }
    /**
     * This is exposed publicly as NetworkBoundResource, so callers see only the base type.
     */
    val profileProxy: NetworkBoundResource<Void, LoginResponseEntity> = ProfileProxy()

    val rewardLiveData = rewardProxy.getResult()
    val inviteLiveData = inviteProxy.getResult()
    val paySuccessLiveData = paySuccessProxy.getResult()

    fun refreshReward() = rewardProxy.refresh()

    fun refreshInvite() = inviteProxy.refresh()

    fun recordPurchase(info: Purchase) {
        paySuccessParams["orderId"] = info.orderId
        paySuccessParams["packageName"] = info.packageName
        // The server-side key is productId, but its value comes from the purchase's sku.
        paySuccessParams["productId"] = info.sku
        paySuccessParams["purchaseToken"] = info.purchaseToken
        paySuccessProxy.refresh()
    }

    fun refreshProfile() = profileProxy.refresh()
}
