/*
 * Runs the email verification, password-reset and registration requests of the account flow, and
 * stores the profile that a registration returns. Each request is a RemoteResource whose
 * createCall reads the shared loginParams field, so verifyEmail, resetPassword and register store
 * their params before calling refresh. Results reach the UI through emailVerifyResult,
 * emailPswResetResult and loginProxy. A registration response with data is written into
 * PreferenceManager, and Crashlytics is tagged with the user.
 */
package com.gartetro.keep.intl.account.register.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.crashlytics.android.Crashlytics
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.account.login.helper.LoginTypeHelper
import com.gartetro.keep.intl.account.register.helper.RegisterCredentialHelper
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import com.gartetro.keep.livedata.LiveDataCallback

class EmailRegisterViewModel : ViewModel() {
    /**
     * This field is shared by all three requests. The latest call to verifyEmail, resetPassword or
     * register decides what every later createCall sends.
     */
    private var loginParams: LoginParams? = null
    private val emailVerifyProxy = object : RemoteResource<Unit, CommonResponse>() {
        override fun createCall(params: Unit?): LiveData<ApiResponse<CommonResponse>> {
            val response = MutableLiveData<ApiResponse<CommonResponse>>()
            // A fresh LoginParams carries only email and password, so other fields of loginParams
            // are not sent. If loginParams is null, an empty LoginParams is sent.
            val currentParams = LoginParams()
            loginParams?.let {
                currentParams.email = it.email
                // Fall back to the cached credential when no password was entered
                val password = it.password?.takeIf { !TextUtils.isEmpty(it) } ?: RegisterCredentialHelper.getCredential().password
                currentParams.password = password
            }
            RestDataSource.accountService.emailVerify(currentParams).enqueue(LiveDataCallback(response))
            return response
        }
    }
    private val emailPswResetProxy = object : RemoteResource<Unit, CommonResponse>() {
        override fun createCall(params: Unit?): LiveData<ApiResponse<CommonResponse>> {
            val response = MutableLiveData<ApiResponse<CommonResponse>>()
            // Sends loginParams as stored, unlike the verify request, which builds its own params.
            RestDataSource.accountService.emailPasswordReset(loginParams).enqueue(LiveDataCallback(response))
            return response
        }
    }

    val emailVerifyResult: LiveData<Resource<CommonResponse>> = emailVerifyProxy.getResult()

    val emailPswResetResult: LiveData<Resource<CommonResponse>> = emailPswResetProxy.getResult()

    val loginProxy = object : RemoteResource<Unit, LoginResponseEntity>() {
        override fun createCall(params: Unit?): LiveData<ApiResponse<LoginResponseEntity>> {
            val response = MutableLiveData<ApiResponse<LoginResponseEntity>>()
            requestRegister(response)
            return response
        }

        override fun saveCallResult(params: Unit?, remoteResult: LoginResponseEntity) {
            // The profile is saved only when the response has data and params are present. A null
            // type is passed to LoginTypeHelper as the empty string.
            if (remoteResult.data != null && loginParams != null) {
                loginParams?.let {
                    saveUserProfile(remoteResult.data!!, it.type.orEmpty())
                }
            }
        }
    }

    fun verifyEmail(registerParams: LoginParams) {
        this.loginParams = registerParams
        emailVerifyProxy.refresh()
    }

    fun resetPassword(params: LoginParams) {
        loginParams = params
        emailPswResetProxy.refresh()
    }

    fun register(params: LoginParams) {
        // Reset on every register call, before the new params are stored.
        RegisterGuard.reset()
        this.loginParams = params
        loginProxy.refresh()
    }

    private fun requestRegister(data: MutableLiveData<ApiResponse<LoginResponseEntity>>) {
        // A type of "email", in any letter case, goes to registerWithoutConfirm with false as
        // LiveDataCallback's second argument. Any other type goes to vendorRegister.
        if (isEmailRegister()) {
            RestDataSource.accountService
                    .registerWithoutConfirm(loginParams)
                    .enqueue(LiveDataCallback(data, false))
        } else {
            RestDataSource.accountService
                    .vendorRegister(loginParams)
                    .enqueue(LiveDataCallback(data))
        }
    }

    private fun saveUserProfile(userProfileEntity: UserProfileEntity, type: String) {
        // Local settings are cleared first, so gender is the only value set before save.
        PreferenceManager.userLocalSettingDataProvider.clear()
        PreferenceManager.userLocalSettingDataProvider.setGender(userProfileEntity.gender)
        PreferenceManager.userLocalSettingDataProvider.save()
        val loginType = LoginTypeHelper.getLoginType(type)
        PreferenceManager.userInfoDataProvider.apply {
            setLoginType(loginType)
            setUserId(userProfileEntity.id)
            setGender(userProfileEntity.gender)
            setAvatar(userProfileEntity.avatar)
            setToken(userProfileEntity.token)
            setLastName(userProfileEntity.lastName)
            setFirstName(userProfileEntity.firstName)
            // The Crashlytics user is set only after commit and only when the profile has an id.
            // Here email resolves through the apply receiver.
            commit()
            userProfileEntity.id?.let { setCrashlyticsUser(email, it) }
        }
    }

    private fun setCrashlyticsUser(email: String?, userId: String) {
        Crashlytics.setUserName(email)
        Crashlytics.setUserIdentifier(userId)
    }

    private fun isEmailRegister(): Boolean {
        // The !! throws if loginParams is null. register sets it before refresh, so createCall
        // sees a value.
        return loginParams!!.type.equals("email", true)
    }
}
