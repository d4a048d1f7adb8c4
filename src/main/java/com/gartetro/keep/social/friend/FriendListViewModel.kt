/*
 * Holds the follower and following loaders for one user and keeps each one's last successful page
 * as a user list. setUserId stores the id and fetches the first page of both. Refresh restarts
 * with no cursor, while load-more uses the last stored user's id as cursor. toggleFollow sends a
 * follow or unfollow request and returns a LiveData that receives the user with its relation
 * updated.
 */
package com.gartetro.keep.social.friend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.keep.data.model.social.UserListResponse

class FriendListViewModel : ViewModel() {
    private var userId = ""
    private val followersList = MutableLiveData<List<RelationUser>>()
    private val followingsList = MutableLiveData<List<RelationUser>>()
    private val followingsLoader = FollowingsLoader()
    private val followersLoader = FollowersLoader()

    init {
        // Observed from init without a lifecycle owner, so every result reaches the list whether
        // or not the UI is active.
        followingsLoader.result.observeForever(Observer {
            if (it.isSuccess()) {
                // A success without user data posts an empty list, which also leaves load-more
                // with no cursor.
                it.data?.let { response ->
                    followingsList.postValue(response.data?.users ?: emptyList())
                }
            }
        })
        followersLoader.result.observeForever(Observer {
            if (it.isSuccess()) {
                it.data?.let { response ->
                    followersList.postValue(response.data?.users ?: emptyList())
                }
            }
        })
    }

    fun setUserId(userId: String) {
        this.userId = userId
        followingsLoader.fetch(UserPageRequest(userId, null))
        followersLoader.fetch(UserPageRequest(userId, null))
    }

    fun refreshFollowers() {
        followersLoader.fetch(UserPageRequest(userId, null))
    }

    fun loadMoreFollowers() {
        // The next page starts after the last loaded user
        val cursor = followersList.value?.lastOrNull()?.id
        // With no loaded users the cursor is null, so load-more fetches the first page again.
        followersLoader.fetch(UserPageRequest(userId, cursor?.toString()))
    }

    fun refreshFollowings() {
        followingsLoader.fetch(UserPageRequest(userId, null))
    }

    fun loadMoreFollowings() {
        val cursor = followingsList.value?.lastOrNull()?.id
        followingsLoader.fetch(UserPageRequest(userId, cursor?.toString()))
    }

    fun getFollowersData(): LiveData<Resource<UserListResponse>> {
        return followersLoader.result
    }

    fun getFollowingsData(): LiveData<Resource<UserListResponse>> {
        return followingsLoader.result
    }

    fun toggleFollow(user: RelationUser, source: String): LiveData<RelationUser> {
        val liveData = MutableLiveData<RelationUser>()
        val param = hashMapOf(
                "userId" to user.userId,
                "source" to source
        )
        // Relation 0 or 2 sends a follow, and any other value an unfollow.
        if (user.relation == 0 || user.relation == 2) {
            requestFollow(user, liveData, param)
        } else {
            requestUnfollow(user, liveData, param)
        }
        return liveData
    }

    private fun requestFollow(user: RelationUser, liveData: MutableLiveData<RelationUser>, param: Map<String, String>) {
        RestDataSource.socialService.follow(param).enqueue(FollowCallback(user, liveData))
    }

    private fun requestUnfollow(user: RelationUser, liveData: MutableLiveData<RelationUser>, param: Map<String, String>) {
        RestDataSource.socialService.unFollow(param).enqueue(FollowCallback(user, liveData))
    }


    private class FollowCallback(private val user: RelationUser, private val liveData: MutableLiveData<RelationUser>) : ResponseCallback<CommonResponse>() {
        override fun onSuccess(response: CommonResponse?) {
            // Update the local follow status once the server accepted the change
            response?.takeIf { it.isOk() }?.run {
                // Flips the local relation: 1 and 0 swap, 2 and 3 swap, and any other value
                // becomes 1. Example: a successful follow of a user with relation 2 yields 3.
                user.relation = when (user.relation) {
                    1 -> 0
                    2 -> 3
                    3 -> 2
                    else -> 1
                }
            }
            // Posted even when the server did not accept the change, leaving the relation
            // unchanged, so the caller still gets the user back.
            liveData.postValue(user)
        }
    }
}
