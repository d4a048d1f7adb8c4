/*
 * Fetches BadgesWallEntity from accountService.badgesWallData as a RemoteResource that takes no
 * input. createCall enqueues the request with a LiveDataCallback and returns the still-empty
 * MutableLiveData, which receives the response later.
 */
package com.gartetro.keep.setting.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.livedata.LiveDataCallback

class BadgesWallResource : RemoteResource<Void, BadgesWallEntity>() {
    /**
     * The Void argument is never read.
     */
    override fun createCall(requestType: Void?): LiveData<ApiResponse<BadgesWallEntity>> {
        val liveData = MutableLiveData<ApiResponse<BadgesWallEntity>>()

        RestDataSource.accountService
                .badgesWallData.enqueue(LiveDataCallback(liveData))

        return liveData
    }
}
