/*
 * A login screen for phone number and password, built on BaseLoginFragment. At setup it fills in
 * the country code, phone and password from RegisterInfoCache when its arguments mark a jump from
 * registration. Otherwise it picks the dialing code whose country matches LanguageUtil's country.
 * The chosen dialing code is kept in phoneInput's tag: updateCountryCode writes it, both at setup
 * and from the chooser's result, and getCountryCode reads it for validation and for LoginParams.
 * onSignUpClick checks both fields, shows inline errors and focuses the first bad field, and only
 * when both pass does it hand the params to LoginHelper.loginByPhone.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.CountryListHelper
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.intl.account.register.activity.ChooseCountryCodeActivity
import com.gartetro.keep.intl.account.register.activity.PhoneRetrievePwdActivity
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache
import com.gartetro.keep.utils.ActivityNavigator
import kotlinx.android.synthetic.main.fragment_phone_login.*

class PhoneLoginFragment : BaseLoginFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_phone_login
    }

    override fun getLoginType(): Int {
        return 1
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // The page event is sent on every resume, so coming back from the chooser or the
        // retrieve-password screen logs it again.
        val event = PageEvent("page_login_phone")
        event.setEnabled(true)
        EventTracker.track(event)
    }

    private fun setupViews() {
        // 如果从注册页面跳转过来，自动填充信息
        val fromRegister = arguments?.getBoolean("login_from_register", false) ?: false
        // Each cached value is applied only when it is non-empty, so an empty cache entry leaves
        // that view as it was.
        if (fromRegister) {
            val phoneNumber = RegisterInfoCache.pendingPhone
            val password = RegisterInfoCache.pendingPassword
            val countryCode = RegisterInfoCache.pendingCountryCode

            if (countryCode.isNotEmpty()) {
                updateCountryCode(countryCode)
            }
            if (phoneNumber.isNotEmpty()) {
                phoneInput.setText(phoneNumber)
            }
            if (password.isNotEmpty()) {
                passwordInput.setText(password)
            }
        } else {
            // Throws if the fragment is not attached to a context.
            val countryCode = LanguageUtil.getCountry(context!!)
            CountryListHelper.getAvailableCountries(context!!)
                .firstOrNull {
                    it.country == countryCode
                }?.let {
                    updateCountryCode(it.code)
                }
        }

        // 国家码选择按钮点击事件
        phoneInput.setCountryCodeClickListener {
            onCountryCodeClicked()
        }
    }

    override fun onDestroyView() {
        view?.let {
            DateUtils.release(it)
        }
        super.onDestroyView()
    }

    private fun onCountryCodeClicked() {
        ChooseCountryCodeActivity.start(this)
    }

    private fun updateCountryCode(code: String?) {
        // A null code, such as from a result intent without the extra, is ignored and the previous
        // code is kept.
        if (code != null) {
            phoneInput.tag = code
            phoneInput.requestLayout()
        }
    }

    // One watcher is attached to both fields, so an edit in either field fires it.
    // removeTextWatcher must detach it from both.
    override fun addTextWatcher(textWatcher: TextWatcher?) {
        phoneInput.addTextChangedListener(textWatcher)
        passwordInput.addTextChangedListener(textWatcher)
    }

    override fun removeTextWatcher(textWatcher: TextWatcher?) {
        phoneInput.removeTextChangedListener(textWatcher)
        passwordInput.removeTextChangedListener(textWatcher)
    }

    override fun onInputChanged() {
        // Any edit clears the error state on both fields, not only on the one edited.
        phoneInputLayout.isErrorEnabled = false
        passwordInputLayout.isErrorEnabled = false
    }

    override fun onSignUpClick(loginBtn: View) {
        // Both validators run before their results are combined, so each field's error is set or
        // cleared even when the other field fails. Writing isPhoneValid() && isPasswordValid()
        // would short-circuit and skip the password check.
        val isPhoneValid = isPhoneValid()
        val isPwdValid = isPasswordValid()
        val allValid = isPhoneValid && isPwdValid

        loginBtn.isEnabled = allValid
        if (allValid) {
            val loginHelper = LoginHelper(activity!!)
            loginHelper.loginByPhone(buildLoginParams())
        } else {
            // 错误时清除焦点
            phoneInput.clearFocus()
            passwordInput.clearFocus()

            // Only the first invalid field gets focus, and the phone field comes first.
            if (!isPhoneValid) {
                phoneInput.requestFocus()
                // 确保光标在输入框末尾
                phoneInput.setSelection(phoneInput.text?.length ?: 0)
            } else if (!isPwdValid) {
                passwordInput.requestFocus()
                // 确保光标在输入框末尾
                passwordInput.setSelection(passwordInput.text?.length ?: 0)
            }
        }
    }

    override fun onRetrievePassword() {
        val context = context!!
        ActivityNavigator.startActivity(context, PhoneRetrievePwdActivity::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 110: result of the country code chooser
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            // getStringExtra gives null when the extra is missing, and updateCountryCode then
            // keeps the current code.
            updateCountryCode(data?.getStringExtra("country_code"))
        }
    }

    private fun isPhoneValid(): Boolean {
        // 校验phone有效性
        val phoneNumber = getFullPhone()
        // The full number includes the dialing code. For example, code "86" with number
        // "13800000000" is checked as "+8613800000000".
        return RegisterInfoCache.isValidPhone(phoneNumber).also{
            isValid ->
            if (isValid) {
                phoneInputLayout.isErrorEnabled = false
            } else {
                phoneInputLayout.isErrorEnabled = true
                phoneInputLayout.error = getString(R.string.intl_invalid_phone_format)
                adjustErrorPadding()
            }
        }
    }

    private fun isPasswordValid(): Boolean {
        // 确保password长度为5~60个字符
        val passwordText = getPassword()
        // Both bounds are inclusive: lengths 5 and 60 pass, 4 and 61 fail. The length is measured
        // after trimming, so " abcd " counts as 4 and fails. Only the phone error calls
        // adjustErrorPadding.
        return if (5 <= passwordText.length && 60 >= passwordText.length) {
            passwordInputLayout.isErrorEnabled = false
            true
        } else {
            passwordInputLayout.isErrorEnabled = true
            passwordInputLayout.error = getString(R.string.intl_invalid_password_format)
            false
        }
    }

    // Walks from Material's error TextView up two parents and sets that container's start padding
    // to its right padding. A missing error view or an unexpected parent type throws, and the
    // exception is caught and printed.
    private fun adjustErrorPadding() {
        try {
            // Get the error TextView
            val errorTextView = phoneInputLayout.findViewById<TextView>(com.google.android.material.R.id.textinput_error)
            // Get the error view's parent
            val framelayout = errorTextView?.parent as ViewGroup
            // Get the parent of that container
            val linearlayout = framelayout.parent as ViewGroup
            // Use the right padding as the start padding
            ViewCompat.setPaddingRelative(linearlayout, linearlayout.paddingRight, linearlayout.paddingTop, linearlayout.paddingRight, linearlayout.paddingBottom)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun buildLoginParams(): LoginParams {
        val loginParams = LoginParams()
        loginParams.type = "phone"
        loginParams.phone = getPhoneNumber()
        // The dialing code and the number are sent as separate fields, without the "+" that
        // getFullPhone adds for validation.
        loginParams.countryCode = getCountryCode()
        loginParams.password = getPassword()

        return loginParams
    }

    private fun getFullPhone(): String = "+" + getCountryCode() + getPhoneNumber()

    private fun getCountryCode(): String {
        // An unset or non-String tag gives "".
        return phoneInput.tag as? String ?: ""
    }

    private fun getPhoneNumber(): String {
        return phoneInput.text.toString().trim()
    }

    private fun getPassword(): String {
        // Trimmed, so the password sent matches the length that was checked.
        return passwordInput.text.toString().trim()
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): PhoneLoginFragment {
            // The bundle becomes the fragment's arguments, which setupViews reads for
            // "login_from_register".
            return Fragment.instantiate(context, PhoneLoginFragment::class.java.name, bundle) as PhoneLoginFragment
        }
    }
}
