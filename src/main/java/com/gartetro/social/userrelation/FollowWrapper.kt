/*
 * Holds a weakly referenced FollowStateView, a user, an optional LiveData and request params, and
 * sends an unfollow request whose callback posts the user back to that LiveData. The user is
 * posted unchanged, whatever the response body says, and failures are ignored.
 */
package com.gartetro.social.userrelation

import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.social.RelationUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference

class FollowWrapper {
    private var relationCallback = object : Callback<CommonResponse> {
        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
            // Posts only when both user and userLiveData are set.
            user?.let { userLiveData?.postValue(it) }
        }

        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        }
    }

    /**
     * The weak reference does not keep the view alive, so getView returns null once the view is
     * collected.
     */
    private lateinit var viewRef: WeakReference<FollowStateView>

    private var user: RelationUser? = null
    private var userLiveData: MutableLiveData<RelationUser>? = null

    private lateinit var params: HashMap<String, String>

    /**
     * Throws UninitializedPropertyAccessException if viewRef was never assigned.
     */
    private fun getView(): FollowStateView? {
        return viewRef.get()
    }

    private fun unfollow() {
        RestDataSource.socialService
                .unFollow(params)
                .enqueue(relationCallback)
    }
}
