/*
 * Holds one page number and a remote resource that fetches new-friend suggestions for that page,
 * exposing the result as a single LiveData; callers set the page, then call refresh to load it.
 */
package com.gartetro.keep.social.invite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.InviteFriendList
import com.gartetro.keep.livedata.LiveDataCallback

class InviteFriendListViewModel : ViewModel() {

    private var pageNumber = 1
    /**
     * createCall reads pageNumber when the request is made, so setPageNumber followed by refresh
     * fetches the new page.
     */
    private val proxy = object : RemoteResource<Void, InviteFriendList>() {
        override fun createCall(v: Void?): LiveData<ApiResponse<InviteFriendList>> {
            val result = MutableLiveData<ApiResponse<InviteFriendList>>()
            RestDataSource.socialService.getNewFriends(pageNumber).enqueue(LiveDataCallback(result))
            return result
        }
    }

    /**
     * Taken once at construction, so getFriendListData always returns the same LiveData instance.
     */
    private val friendListData: LiveData<Resource<InviteFriendList>> = proxy.getResult()

    fun getFriendListData(): LiveData<Resource<InviteFriendList>> {
        return friendListData
    }

    fun getPageNumber(): Int {
        return pageNumber
    }

    fun setPageNumber(pageNumber: Int) {
        // Values of 0 or below are ignored; for example setPageNumber(0) keeps the previous page.
        if (pageNumber > 0) {
            this.pageNumber = pageNumber
        }
    }

    fun refresh() {
        proxy.refresh()
    }
}
