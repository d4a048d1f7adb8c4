/*
 * Loads a paged ranking of users for one workout and turns each response into a list of users. The
 * constructor installs a RemoteResource whose call sends the ranking request and posts the reply
 * into a LiveData, which becomes this view model's liveData. parseList and hasMore then read each
 * WorkoutUserList reply. The exerciseChallenge flag picks the source name sent with the request,
 * so it only takes effect for calls created after it is set.
 */
package com.gartetro.keep.social.users

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.commonui.mvp.MvpViewModel
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.social.User
import com.gartetro.keep.data.model.social.WorkoutUserList
import com.gartetro.keep.livedata.LiveDataCallback

class WorkoutRankingPresenter constructor(workoutId: String) : MvpViewModel<User, WorkoutUserList>() {
    init {
        // createCall reads workoutId, the current page and the source name each time a call is
        // built, so later pages and a changed flag reach the request.
        proxy = object : RemoteResource<Void, WorkoutUserList>() {
            override fun createCall(arguments: Void?): LiveData<ApiResponse<WorkoutUserList>> {
                val dataLiveData = MutableLiveData<ApiResponse<WorkoutUserList>>()
                RestDataSource.socialService.getWorkoutRankingList(workoutId, resolveSourceName(),
                        page).enqueue(LiveDataCallback(dataLiveData))
                return dataLiveData
            }
        }
        // The view model observes the resource's result, so each posted ApiResponse flows to its
        // observers.
        liveData = proxy.result
    }

    override fun parseList(`object`: WorkoutUserList?): List<User>? {
        return extractUsers(`object`)
    }

    override fun hasMore(`object`: WorkoutUserList?): Boolean {
        return hasUsers(`object`)
    }

    /**
     * Returns null when the reply, its data or its users are null or empty. Otherwise it returns a
     * new list that keeps only entries with userInfo. For example, 3 users with only one userInfo
     * gives a list of size 1. If none have userInfo, it returns an empty list.
     */
    protected fun extractUsers(userList: WorkoutUserList?): List<User>? {
        if (userList != null) {
            val users = userList.data?.users
            if (CollectionUtils.isEmpty(users)) {
                return null
            }
            val userTmp = mutableListOf<User>()
            users?.forEach{
                val user = User()
                user.id = it.id
                user.userName = it.userName
                user.avatar = it.avatar
                user.state = it.state
                user.completeCount = it.completeCount
                user.completeTime = it.completeTime
                val userInfo = it.userInfo
                // Users without user info are left out of the ranking
                if (userInfo != null) {
                    user.userId = userInfo.userId
                    user.isYou = userInfo.isYou
                    user.isKeepUser = true
                    userTmp.add(user)
                }
            }
            return userTmp
        }
        return null
    }

    protected fun hasUsers(workoutUserList: WorkoutUserList?): Boolean {
        // A null at any level gives false. hasMore can be true for a page whose users were all
        // filtered out by extractUsers.
        return workoutUserList?.data?.users?.isEmpty() == false
    }
    private var exerciseChallenge: Boolean = false
    fun setExerciseChallenge(isChallenge: Boolean) {
        this.exerciseChallenge = isChallenge
    }

    private fun resolveSourceName(): String {
        return if (exerciseChallenge) "exerciseChallenge" else "workout"
    }
}
