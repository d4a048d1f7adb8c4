/*
 * Collects a country code and phone number, checks the combined number and requests a verification
 * code for it. The chosen calling code lives in the phone field's tag. It is seeded from
 * RegisterInfoCache or the device's country, replaced by a pick from ChooseCountryCodeActivity,
 * and read back when sending. Once the server has sent the code, the number is stored in
 * RegisterInfoCache for the next screen, and the host PhoneRetrievePwdActivity is asked to show
 * that screen. The send button shows loading while the request is in flight.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.view.CountryCodeEditText
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.PhoneInfo
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.CountryListHelper
import com.gartetro.keep.intl.account.register.activity.ChooseCountryCodeActivity
import com.gartetro.keep.intl.account.register.activity.PhoneRetrievePwdActivity
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache
import com.google.android.material.textfield.TextInputLayout

/**
 * Password recovery by phone, first step: a code is sent to the number, then the code screen
 * opens.
 */
class RetrievePwdFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_retrieve_pwd

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener { activity?.finish() }
        // The code last used, else the one of the device's country, as on phone login.
        val country = LanguageUtil.getCountry(requireContext())
        (RegisterInfoCache.countryCode.ifEmpty { null }
            ?: CountryListHelper.getAvailableCountries(requireContext()).firstOrNull { it.country == country }?.code)
            ?.let { phoneInput().tag = it }
        phoneInput().setCountryCodeClickListener { ChooseCountryCodeActivity.start(this) }
        requireView().findViewById<KeepButton>(R.id.sendCodeButton).setOnClickListener { sendCode() }
    }

    private fun phoneInput() = requireView().findViewById<CountryCodeEditText>(R.id.phoneInput)

    private fun sendCode() {
        // A tag that is missing or is not a String becomes an empty code.
        val code = phoneInput().tag as? String ?: ""
        val phone = phoneInput().text.toString().trim()
        val layout = requireView().findViewById<TextInputLayout>(R.id.phoneInputLayout)
        // Checked as a full international number: code "1" with phone "5550100" is tested as
        // "+15550100". If the check fails, the field shows the error and no request is sent.
        if (!RegisterInfoCache.isValidPhone("+$code$phone")) {
            layout.isErrorEnabled = true
            layout.error = getString(R.string.intl_invalid_phone_format)
            return
        }
        // Clears any error left from an earlier attempt.
        layout.isErrorEnabled = false
        // The loading state is cleared in both callbacks below.
        requireView().findViewById<KeepButton>(R.id.sendCodeButton).setLoading(true)
        RestDataSource.accountService.sendPhoneCode(PhoneInfo(code, phone))
            .enqueue(object : ResponseCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse?) {
                    // The view may be gone if the fragment was destroyed while waiting, hence the
                    // safe calls.
                    view?.findViewById<KeepButton>(R.id.sendCodeButton)?.setLoading(false)
                    // Stored only after the server accepted the request, so the next step's resend
                    // and verify use the number the code was sent to.
                    RegisterInfoCache.startPendingRegistration(code, phone)
                    (activity as? PhoneRetrievePwdActivity)?.showResetFragment()
                }

                override fun onFailure(errorCode: Int) {
                    // Only the button is reset, and no message is shown here.
                    view?.findViewById<KeepButton>(R.id.sendCodeButton)?.setLoading(false)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only an OK result with request code 110. The "country_code" extra replaces the
        // tag, and a missing extra keeps the current code.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            data?.getStringExtra("country_code")?.let { phoneInput().tag = it }
        }
    }
}
