/*
 * Implements the two VerifyCodeBaseFragment hooks for password recovery, using the country code
 * and phone that the first step stored in RegisterInfoCache. Resend requests a new code and, once
 * it is sent, restarts the countdown from a fresh timestamp. An entered code is verified with an
 * empty password. If the code is accepted, this screen is replaced by PhoneChangePwdActivity.
 */
package com.gartetro.keep.intl.account.register.fragment

import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.PhoneInfo
import com.gartetro.keep.data.model.login.PhoneParam
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.activity.PhoneChangePwdActivity
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache
import com.gartetro.keep.utils.ActivityNavigator

/**
 * Password recovery by phone, second step: the code sent by RetrievePwdFragment confirms the
 * number, then the new password is set on PhoneChangePwdActivity.
 */
class ForgetPasswordFragment : VerifyCodeBaseFragment() {

    override fun onResend() {
        RestDataSource.accountService.sendPhoneCode(PhoneInfo(RegisterInfoCache.countryCode, RegisterInfoCache.phone))
            .enqueue(object : ResponseCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    // The timestamp is refreshed before updateCountDown, so the countdown restarts
                    // from now. A failed resend leaves both unchanged.
                    RegisterInfoCache.updateTimestamp()
                    updateCountDown()
                }
            })
    }

    override fun onCodeInput(verifyCode: String) {
        // The password is empty because only the number is being confirmed here.
        val param = PhoneParam(PhoneInfo(RegisterInfoCache.countryCode, RegisterInfoCache.phone), "", verifyCode)
        RestDataSource.accountService.verifyPhoneCode(param)
            .enqueue(object : ResponseCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    // The fragment may be detached when the reply arrives, and in that case
                    // nothing happens.
                    val activity = activity ?: return
                    ActivityNavigator.startActivity(activity, PhoneChangePwdActivity::class.java)
                    // Finishing removes the code screen once its code has been used.
                    activity.finish()
                }

                override fun onFailure(errorCode: Int) {
                    // Every failure code shows the same invalid-code message.
                    ToastUtils.show(R.string.intl_invalid_verify_code)
                }
            })
    }
}
