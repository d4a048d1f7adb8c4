/*
 * Holds two remote requests for code login: one fetches a login code, the other checks whether
 * that code has been used. requestLoginCode resets a retry budget to ten. pollCodeCheck spends one
 * retry per check and stops issuing checks once the budget runs out. isExpired reports that state
 * to the activity.
 */
package com.gartetro.androidtv.base.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.data.model.login.CodeEntity
import com.gartetro.keep.data.model.login.UserInfoResponse

/**
 * Code Login View Model
 *
 */
class CodeLoginViewModel : ViewModel() {

    val isExpired: Boolean
        get() = retryCount <= 0

    // checks left before the shown code counts as expired
    private var retryCount = 0

    private val loginCodeProxy = object : RemoteResource<Void?, CodeEntity>() {

        override fun createCall(input: Void?): LiveData<ApiResponse<CodeEntity>> {
            val liveData = MutableLiveData<ApiResponse<CodeEntity>>()

            RestDataSource
                    .keepTVService
                    .getLoginCode()
                    .enqueue(LiveDataCallback<CodeEntity>(liveData))

            return liveData
        }
    }

    val loginCode: LiveData<Resource<CodeEntity>> = loginCodeProxy.result

    // Login Check
    private val codeCheckProxy = object : RemoteResource<Void?, UserInfoResponse>() {

        override fun createCall(input: Void?): LiveData<ApiResponse<UserInfoResponse>> {
            val liveData = MutableLiveData<ApiResponse<UserInfoResponse>>()

            RestDataSource
                    .keepTVService
                    .checkLoginCode()
                    .enqueue(LiveDataCallback<UserInfoResponse>(liveData, false))

            return liveData
        }
    }

    val codeCheckResult: LiveData<Resource<UserInfoResponse>> = codeCheckProxy.result

    fun requestLoginCode() {
        // Every new code restarts the budget, including codes requested from the refresh button or
        // the center key.
        retryCount = 10
        loginCodeProxy.refresh()
    }

    fun pollCodeCheck() {
        // The post-decrement compares the old value. Counts 10 down to 1 each allow a check,
        // leaving 0 after the tenth. Later calls only push the count negative and fetch nothing.
        if (retryCount-- > 0) {
            codeCheckProxy.refresh()
        }
    }
}
