/*
 * Holds two remote requests for code login: one fetches a login code, the other checks whether
 * that code has been used. requestLoginCode resets a retry budget to ten. pollCodeCheck spends one
 * retry per check and stops issuing checks once the budget runs out. isExpired reports that state
 * to the activity.
 */
package com.gartetro.androidtv.base.login

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.gartetro.androidtv.base.callback.LiveDataCallback
import com.gartetro.keep.commonui.framework.resource.DataResource
import com.gartetro.keep.commonui.framework.resource.ResourceUseCase
import com.gartetro.keep.commonui.framework.resource.remote.Resource
import com.gartetro.keep.data.http.ApiClient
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

    private val loginCodeProxy = object : ResourceUseCase<Void?, CodeEntity>() {

        override fun createLiveData(input: Void?): LiveData<Resource<CodeEntity>> {
            val liveData = MutableLiveData<Resource<CodeEntity>>()

            ApiClient.instance
                    .loginService()
                    .getLoginCode()
                    .enqueue(LiveDataCallback<CodeEntity>(liveData))

            return liveData
        }
    }

    val loginCode: LiveData<DataResource<CodeEntity>> = loginCodeProxy.getAsLiveData()

    // Login Check
    private val codeCheckProxy = object : ResourceUseCase<Void?, UserInfoResponse>() {

        override fun createLiveData(input: Void?): LiveData<Resource<UserInfoResponse>> {
            val liveData = MutableLiveData<Resource<UserInfoResponse>>()

            ApiClient.instance
                    .loginService()
                    .checkLoginCode()
                    .enqueue(LiveDataCallback<UserInfoResponse>(liveData, false))

            return liveData
        }
    }

    val codeCheckResult: LiveData<DataResource<UserInfoResponse>> = codeCheckProxy.getAsLiveData()

    fun requestLoginCode() {
        // Every new code restarts the budget, including codes requested from the refresh button or
        // the center key.
        retryCount = 10
        loginCodeProxy.fetch()
    }

    fun pollCodeCheck() {
        // The post-decrement compares the old value. Counts 10 down to 1 each allow a check,
        // leaving 0 after the tenth. Later calls only push the count negative and fetch nothing.
        if (retryCount-- > 0) {
            codeCheckProxy.fetch()
        }
    }
}
