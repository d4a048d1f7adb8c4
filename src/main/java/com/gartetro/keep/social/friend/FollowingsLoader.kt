/*
 * Fetches one page of the users someone follows: createCall sends the social service request with
 * the optional user id and cursor and returns a LiveData that the enqueued callback fills with the
 * ApiResponse.
 */
package com.gartetro.keep.social.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.UserListResponse
import com.gartetro.keep.livedata.LiveDataCallback

class FollowingsLoader : RemoteResource<UserPageRequest, UserListResponse>() {
    override fun createCall(param: UserPageRequest?): LiveData<ApiResponse<UserListResponse>> {
        // A new LiveData per call, so each fetch reports only its own response.
        val liveData = MutableLiveData<ApiResponse<UserListResponse>>()
        RestDataSource.socialService
                .getFollowings(param?.userId, param?.cursor)
                .enqueue(LiveDataCallback(liveData))
        return liveData
    }
}
