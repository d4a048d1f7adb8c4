/*
 * Pages through one user's friend list. createCall requests friends of the given userId after the
 * base class's cursor, and the overrides read the list, the next cursor and the more-pages flag
 * from each UserList.
 */
package com.gartetro.keep.social.users

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.mvp.MvpViewModel
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.data.model.social.UserList
import com.gartetro.keep.livedata.LiveDataCallback

class FriendListPresenter(userId: String) : MvpViewModel<User, UserList>() {

    init {
        proxy = object : RemoteResource<Void, UserList>() {
            override fun createCall(v: Void?): LiveData<ApiResponse<UserList>> {
                val fetchTask = MutableLiveData<ApiResponse<UserList>>()
                RestDataSource.socialService.getFriendList(userId, cursor).enqueue(LiveDataCallback(fetchTask))
                return fetchTask
            }
        }
        liveData = proxy.result
    }

    override fun parseList(userList: UserList?): List<User>? {
        return userList?.data
    }

    override fun extractCursor(userList: UserList?): String? {
        // The cursor is the id of the last user on the page, so a page [a, b, c] gives c's id. A
        // null list or an empty page gives null.
        var userId: String? = null
        if (userList != null && !userList.data.isEmpty()) {
            userId = userList.data[userList.data.size - 1].id
        }
        return userId
    }

    override fun hasMore(userList: UserList?): Boolean {
        // More pages are assumed whenever the page had a last id, so only an empty page or a null
        // or empty last id ends paging.
        return !TextUtils.isEmpty(extractCursor(userList))
    }
}
