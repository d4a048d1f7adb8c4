/*
 * Collects a country code, phone number and password, checks them locally, and registers the phone
 * through the account service before the host activity moves to step 3. initView fills in the
 * country code and wires the buttons. Sign-up runs register, which validates both fields, caches
 * the pending registration and sends the request. The outcome picks the next step: success or
 * error 100074 shows step 3, and error 100075 finishes into login. One shared text watcher
 * re-enables the sign-up button after a failed check and is removed in onDestroyView.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.view.CountryCodeEditText
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.PhoneInfo
import com.gartetro.keep.data.model.login.PhoneParam
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity
import com.gartetro.keep.intl.account.login.helper.CountryListHelper
import com.gartetro.keep.intl.account.register.activity.ChooseCountryCodeActivity
import com.gartetro.keep.intl.account.register.activity.RegisterActivity
import com.gartetro.keep.intl.account.register.activity.RegisterActivityCallback
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.utils.ActivityNavigator

/**
 * Phone number register fragment
 *
 * Handles phone + password registration
 */
class PhoneRegisterFragment : BaseFragment() {

    /**
     * Shared by the phone and password fields; null whenever no watcher is installed.
     */
    private var textWatcher: SimpleTextWatcher? = null

    companion object {
        /**
         * Lives in the companion, so a chosen code outlives this fragment and is reused by later
         * instances in the same process. setupViews looks up a default only while it is null.
         */
        private var countryCode: String? = null

        fun newInstance(context: Context, bundle: Bundle?): PhoneRegisterFragment {
            // Fragment.instantiate builds the fragment by class name and sets the bundle as its
            // arguments.
            return Fragment.instantiate(
                context,
                PhoneRegisterFragment::class.java.name,
                bundle
            ) as PhoneRegisterFragment
        }

        /**
         * Opens country code picker
         */
        fun onCountryCodeClick(f: PhoneRegisterFragment) {
            f.openCountryCodePicker()
        }

        /**
         * Registers by phone
         */
        fun onSignUpClick(f: PhoneRegisterFragment) {
            f.register()
        }

        /**
         * Navigates to step 3
         */
        fun onGoToStep3Click(f: PhoneRegisterFragment) {
            f.navigateToStep3()
        }

        /**
         * Navigates to login for an already existing phone
         */
        fun onAlreadyExistClick(f: PhoneRegisterFragment) {
            f.navigateToLoginExisting()
        }
    }

    override fun getLayoutId() = R.layout.fragment_phone_register

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        setupViews()
        setupTextWatcher()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not just the first display.
        val trackEntity = PageEvent("page_register_phone")
        trackEntity.setEnabled(true)
        EventTracker.track(trackEntity)
    }

    private fun setupViews() {
        // The default is the code of the first available country whose country equals the device
        // country. If none matches, countryCode stays null, the phone field gets no tag, and
        // register opens the picker instead.
        if (countryCode == null) {
            val locale = LanguageUtil.getCountry(context!!)
            val countryCodeData = CountryListHelper.getAvailableCountries(context!!)
                .firstOrNull { it.country == locale }
            countryCode = countryCodeData?.code
        }
        updateCountryCode(countryCode)

        requireView().findViewById<KeepButton>(R.id.switchEmailButton).setOnClickListener {
            (activity as? RegisterActivityCallback)?.showStep(2)
        }

        requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).setCountryCodeClickListener {
            onCountryCodeClick(this)
        }

        requireView().findViewById<KeepButton>(R.id.btn_phone_register_sign_up).setOnClickListener {
            onSignUpClick(this)
        }

        requireView().findViewById<ImageView>(R.id.btn_phone_register_close).setOnClickListener {
            activity?.finish()
        }
    }

    private fun setupTextWatcher() {
        // The guard keeps a repeated call from adding the same watcher to the fields twice.
        if (textWatcher == null) {
            textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // The button is disabled only after a failed check, so the first edit in
                    // either field re-enables it and clears both fields' errors.
                    if (!requireView().findViewById<KeepButton>(R.id.btn_phone_register_sign_up).isEnabled) {
                        requireView().findViewById<KeepButton>(R.id.btn_phone_register_sign_up).isEnabled = true
                        requireView().findViewById<TextInputLayout>(R.id.phoneInputLayout).isErrorEnabled = false
                        requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
                    }
                }
            }
            requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).addTextChangedListener(textWatcher)
            requireView().findViewById<EditText>(R.id.passwordInput).addTextChangedListener(textWatcher)
        }
    }

    private fun register() {
        // The selected code is kept in the phone field's tag by updateCountryCode. With no tag,
        // register opens the picker and returns without validating anything.
        val code = requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).tag as? String
            ?: return openCountryCodePicker()
        // With code "1" and typed "5550100", fullPhone is "+15550100" and is used only for
        // validation, while phone keeps "5550100" for the request and the cache.
        val fullPhone = "+$code${requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).text.toString().trim()}"
        val phone = requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).text.toString().trim()
        val password = requireView().findViewById<EditText>(R.id.passwordInput).text.toString().trim()

        val isPhoneValid = validatePhone(fullPhone)
        // Both checks run before the combined test, so both fields can show their errors at the
        // same time.
        val isPasswordValid = validatePassword(password)

        if (isPhoneValid && isPasswordValid) {
            // Cached before the request is sent. commitRegistration runs on success and
            // setRegistration on error 100074, each with the same three values.
            RegisterInfoCache.setPendingRegistration(code, phone, password)

            requireView().findViewById<KeepButton>(R.id.btn_phone_register_sign_up).setLoading(true)

            RestDataSource.accountService.registerByPhone(
                PhoneParam(PhoneInfo(code, phone), password)
            ).enqueue(object : ResponseCallback<CommonResponse>(true) {
                override fun onSuccess(response: CommonResponse?) {
                    // The response may arrive after the fragment has left its activity. A null
                    // context stops all UI work, and the view?. lookups tolerate a destroyed view.
                    if (context == null) return
                    view?.findViewById<KeepButton>(R.id.btn_phone_register_sign_up)?.setLoading(false)
                    // A null or non-ok response only ends the loading state, so the user stays on
                    // this step.
                    if (response != null && response.isOk()) {
                        RegisterInfoCache.commitRegistration(code, phone, password)
                        onGoToStep3Click(this@PhoneRegisterFragment)
                    }
                }

                override fun onFailure(errorCode: Int) {
                    if (context == null) return
                    view?.findViewById<KeepButton>(R.id.btn_phone_register_sign_up)?.setLoading(false)

                    // Only these two codes lead anywhere; any other failure just ends the loading
                    // state.
                    when (errorCode) {
                        100074 -> {
                            RegisterInfoCache.setRegistration(code, phone, password)
                            onGoToStep3Click(this@PhoneRegisterFragment)
                        }
                        100075 -> onAlreadyExistClick(this@PhoneRegisterFragment)
                    }
                }
            })
        } else {
            // Both fields are cleared first so focus lands on only the first invalid field, phone
            // before password, with the cursor at the end of its text.
            requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).clearFocus()
            requireView().findViewById<EditText>(R.id.passwordInput).clearFocus()

            if (!isPhoneValid) {
                requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).requestFocus()
                requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).setSelection(
                    requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).text?.length ?: 0
                )
            } else if (!isPasswordValid) {
                requireView().findViewById<EditText>(R.id.passwordInput).requestFocus()
                requireView().findViewById<EditText>(R.id.passwordInput).setSelection(
                    requireView().findViewById<EditText>(R.id.passwordInput).text?.length ?: 0
                )
            }
            // Stays disabled until the next edit, when the watcher enables it again.
            requireView().findViewById<KeepButton>(R.id.btn_phone_register_sign_up).isEnabled = false
        }
    }

    /**
     * Navigates to step 3 within the activity
     */
    private fun navigateToStep3() {
        (activity as? RegisterActivity)?.showStep(3)
    }

    /**
     * Finishes and, for the trainer login flavours, opens login for an already existing phone
     */
    private fun navigateToLoginExisting() {
        // Returns if the activity is already finishing, so a repeated response does not navigate
        // twice. Login opens with the already_exist_phone flag only when AppEnvironment reports
        // training or yoga; otherwise the activity just finishes.
        activity?.let { act ->
            if (act.isFinishing) return
            act.finish()
            val bundle = Bundle()
            bundle.putBoolean("already_exist_phone", true)
            if (AppEnvironment.isTraining || AppEnvironment.isYoga) {
                ActivityNavigator.startClearTop(act, TrainerLoginActivity::class.java, bundle)
            }
        }
    }

    private fun validatePhone(phone: String): Boolean {
        // The value always starts with "+", so it is never empty here, and the result rests on
        // RegisterInfoCache.isValidPhone.
        val isValid = if (!TextUtils.isEmpty(phone)) {
            RegisterInfoCache.isValidPhone(phone)
        } else {
            false
        }
        if (isValid) {
            requireView().findViewById<TextInputLayout>(R.id.phoneInputLayout).isErrorEnabled = false
        } else {
            requireView().findViewById<TextInputLayout>(R.id.phoneInputLayout).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.phoneInputLayout).error = getString(R.string.intl_invalid_phone_format)
            // Padding is adjusted only when the phone error is shown.
            adjustErrorPadding()
        }
        return isValid
    }

    private fun validatePassword(password: String): Boolean {
        // Same range as the change-password screen: trimmed lengths 5 to 60 pass.
        val isValid = !(5 > password.length || 60 < password.length)
        if (isValid) {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
        } else {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = getString(R.string.intl_invalid_password_format)
        }
        return isValid
    }

    private fun adjustErrorPadding() {
        // Reaches Material's internal error view by its textinput_error id and casts up two
        // parents. A missing view or a failed cast is caught and printed, and the layout is left
        // unchanged.
        try {
            val errorView = requireView().findViewById<TextInputLayout>(R.id.phoneInputLayout)
                .findViewById<TextView>(com.google.android.material.R.id.textinput_error)
            val parent = errorView.parent as ViewGroup
            val grandParent = parent.parent as ViewGroup
            // Sets the grandparent's start padding to its current right padding and keeps its top,
            // end and bottom padding.
            ViewCompat.setPaddingRelative(grandParent, grandParent.paddingRight, grandParent.paddingTop, grandParent.paddingRight, grandParent.paddingBottom)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openCountryCodePicker() {
        ChooseCountryCodeActivity.start(this)
    }

    private fun updateCountryCode(param: String?) {
        // A null code, such as a result without the extra, leaves the previous code and tag in
        // place.
        if (param != null) {
            countryCode = param
            requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).tag = param
            requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).requestLayout()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result with request code 110 is handled, and the code is read from the
        // country_code extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            val countryCode = data?.getStringExtra("country_code")
            updateCountryCode(countryCode)
        }
    }

    override fun onDestroyView() {
        // The watcher is removed from both fields it was added to before the view goes away.
        if (textWatcher != null) {
            requireView().findViewById<CountryCodeEditText>(R.id.phoneInput).removeTextChangedListener(textWatcher)
            requireView().findViewById<EditText>(R.id.passwordInput).removeTextChangedListener(textWatcher)
        }
        textWatcher = null
        super.onDestroyView()
    }
}
