/*
 * Runs the code step of phone sign-up using RegisterInfoCache, which holds the country code, phone
 * and password entered earlier. Resending calls registerByPhone again without a code and restarts
 * the countdown when that succeeds. A typed code goes to verifyPhoneCode together with the number
 * and password. Once the server accepts the code, the same cached credentials are used to log in
 * through LoginHelper.
 */
package com.gartetro.keep.intl.account.register.fragment

import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.login.PhoneInfo
import com.gartetro.keep.data.model.login.PhoneParam
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache

/**
 * Step 3 of phone sign-up: the code sent by registerByPhone confirms the number, then the new
 * account logs in with the phone and password of step 1.
 */
class PhoneRegisterFragment2 : VerifyCodeBaseFragment() {

    override fun onResend() {
        // With a null code, this is a fresh registration request that asks for a new code rather
        // than checking one.
        RestDataSource.accountService.registerByPhone(phoneParam(null))
            .enqueue(object : ResponseCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    // Only a successful resend resets the countdown.
                    RegisterInfoCache.updateTimestamp()
                    updateCountDown()
                }
            })
    }

    override fun onCodeInput(verifyCode: String) {
        RestDataSource.accountService.verifyPhoneCode(phoneParam(verifyCode))
            .enqueue(object : ResponseCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    // Skipped if the fragment has left its activity by the time the reply arrives.
                    val activity = activity ?: return
                    LoginHelper(activity).loginByPhone(LoginParams().apply {
                        // Marks this as a phone login. Note that LoginTypeHelper maps "phone" to
                        // EMAIL wherever a LoginType is derived from the type string.
                        type = "phone"
                        countryCode = RegisterInfoCache.countryCode
                        phone = RegisterInfoCache.phone
                        password = RegisterInfoCache.password
                    })
                }

                override fun onFailure(errorCode: Int) {
                    // Every failure code shows the invalid-code message.
                    ToastUtils.show(R.string.intl_invalid_verify_code)
                }
            })
    }

    /**
     * Shared by resend and verify, so both send the same number and password, and only the code
     * differs.
     */
    private fun phoneParam(code: String?) = PhoneParam(
        PhoneInfo(RegisterInfoCache.countryCode, RegisterInfoCache.phone), RegisterInfoCache.password, code)
}
