/*
 * Sends a friend-deletion request and publishes its outcome as LiveData. deleteFriend puts the
 * given userId into a shared request map and then triggers the remote resource, whose createCall
 * sends that map to the social service; callers observe result for the response.
 */
package com.gartetro.keep.social.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.livedata.LiveDataCallback

class DeleteFriendViewModel: ViewModel() {

    /**
     * createCall reads requestParams only when the call is made, so deleteFriend must fill the
     * map before refresh() starts it.
     */
    private val deleteProxy = object : RemoteResource<Void, CommonResponse>() {
        override fun createCall(param: Void?): LiveData<ApiResponse<CommonResponse>> {
            val liveData = MutableLiveData<ApiResponse<CommonResponse>>()
            RestDataSource.socialService.deleteFriend(requestParams).enqueue(LiveDataCallback(liveData))
            return liveData
        }
    }

    /**
     * Null until the first deleteFriend; after that the same map is cleared and reused, so it
     * holds only the latest userId.
     */
    private var requestParams: HashMap<String, String>? = null
    /**
     * The same stream the proxy emits into; the presenter watches it for a success.
     */
    val result: LiveData<Resource<CommonResponse>> = deleteProxy.result

    fun deleteFriend(userId: String) {
        if (requestParams == null) {
            requestParams = HashMap()
        } else
            requestParams!!.clear()
        requestParams!!["userId"] = userId

        deleteProxy.refresh()
    }
}
