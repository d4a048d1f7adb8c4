/*
 * Loads friend rankings, by training time or by steps, through two remote resources that share one
 * request cursor and one userId. loadData sets the cursor and refreshes only the resource for the
 * chosen ranking. Each createCall reads both fields at the moment the call is made, so both must
 * be set beforehand.
 */
package com.gartetro.keep.social.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.FriendList
import com.gartetro.keep.livedata.LiveDataCallback

class FriendRankViewModel : ViewModel() {

    var userId: String? = ""
        set(value) {
            // A null is stored as an empty string, so requests never pass a null userId.
            field = value ?: ""
        }
    private var requestCursor :String? = null

    private val rankingProxy = object : RemoteResource<Void, FriendList>() {
        override fun createCall(param: Void?): LiveData<ApiResponse<FriendList>> {
            val liveData = MutableLiveData<ApiResponse<FriendList>>()
            RestDataSource.socialService.getFriendRankingList(requestCursor, userId)
                .enqueue(LiveDataCallback(liveData))
            return liveData
        }
    }
    val rankingResult: LiveData<Resource<FriendList>> = rankingProxy.result

    private val stepProxy = object : RemoteResource<Void, FriendList>() {
        override fun createCall(param: Void?): LiveData<ApiResponse<FriendList>> {
            val liveData = MutableLiveData<ApiResponse<FriendList>>()
            RestDataSource.socialService.getFriendStepRankingList(requestCursor, userId)
                .enqueue(LiveDataCallback(liveData))
            return liveData
        }
    }
    val stepResult: LiveData<Resource<FriendList>> = stepProxy.result

    fun loadData(isTrainingTime: Boolean, isThisWeek: Boolean) {
        // For example, loadData(false, false) sends cursor "last" through stepProxy, while
        // loadData(true, true) sends null through rankingProxy.
        requestCursor = if(isThisWeek) null else "last"
        if (isTrainingTime)
            rankingProxy.refresh()
        else
            stepProxy.refresh()
    }

}
