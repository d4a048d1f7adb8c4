/*
 * Fetches invite info from the social service each time the resource creates its call. The
 * response reaches a new MutableLiveData through LiveDataCallback, and the Void argument is
 * ignored.
 */
package com.gartetro.keep.social.invite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.InviteInfo
import com.gartetro.keep.livedata.LiveDataCallback

class InviteInfoDataSource : RemoteResource<Void, InviteInfo>() {
    override fun createCall(v: Void?): LiveData<ApiResponse<InviteInfo>> {
        val result = MutableLiveData<ApiResponse<InviteInfo>>()
        RestDataSource.socialService.inviteInfo.enqueue(LiveDataCallback(result))
        return result
    }
}
