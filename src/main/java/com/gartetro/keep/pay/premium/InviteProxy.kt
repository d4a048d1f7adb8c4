/*
 * Requests invite information from the social service as a remote resource that takes no input.
 * Each createCall builds a new MutableLiveData and enqueues the request with a LiveDataCallback
 * bound to that LiveData, which receives the response.
 */
package com.gartetro.keep.pay.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.InviteInfo
import com.gartetro.keep.livedata.LiveDataCallback

class InviteProxy : RemoteResource<Void, InviteInfo>() {
    override fun createCall(v: Void?): LiveData<ApiResponse<InviteInfo>> {
        return MutableLiveData<ApiResponse<InviteInfo>>().apply {
            RestDataSource.socialService.inviteInfo.enqueue(LiveDataCallback(this))
        }
    }
}
