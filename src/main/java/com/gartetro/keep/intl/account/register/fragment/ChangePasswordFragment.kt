/*
 * Lets the user set a new password for the phone number and country code held in
 * RegisterInfoCache, then finishes the host activity once the change succeeds. initView wires the
 * close and submit buttons and puts a watcher on the password field. Submit goes through
 * onSubmitClick to validateAndLogin, which either shows an error and disables the button, or sends
 * LoginParams through LoginHelper. The next edit re-enables the button, so a failed check blocks
 * resubmission only until the text changes.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.textfield.TextInputLayout
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.intl.account.register.helper.RegisterInfoCache

/**
 * Change password fragment
 */
class ChangePasswordFragment : BaseFragment() {
    private var textWatcher: SimpleTextWatcher? = null

    companion object {
        /**
         * Handle submit button click
         */
        fun onSubmitClick(f: ChangePasswordFragment) {
            f.validateAndLogin()
        }
    }

    override fun getLayoutId() = R.layout.fragment_change_password

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            activity?.finish()
        }
        setupTextWatcher()
        requireView().findViewById<KeepButton>(R.id.changePasswordButton).setOnClickListener {
            onSubmitClick(this)
        }
    }

    private fun setupTextWatcher() {
        // Acts only while the button is disabled, which happens after a failed check. The first
        // edit afterwards re-enables submit and hides the error, and later edits do nothing.
        textWatcher = object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                if(!requireView().findViewById<KeepButton>(R.id.changePasswordButton).isEnabled){
                    requireView().findViewById<KeepButton>(R.id.changePasswordButton).isEnabled = true
                    requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
                }
            }
        }
        requireView().findViewById<EditText>(R.id.passwordInput).addTextChangedListener(textWatcher)
    }

    /**
     * Validates password and logs in
     */
    private fun validateAndLogin() {
        val loginPassword = getPassword()
        var isValid = true

        // Trimmed length must be 5 to 60 inclusive: 4 characters fails, 5 and 60 pass, 61 fails.
        if (5 > loginPassword.length || 60 < loginPassword.length) {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = resources.getString(R.string.intl_invalid_password_format)
            isValid = false
        } else {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
        }

        if (isValid) {
            // Only a successful change finishes the activity; on failure the screen stays open and
            // the button stays enabled.
            LoginHelper(activity!!).changePassword(buildLoginParams(), { success ->
                if (success) getActivity()?.finish()
            })
        } else {
            requireView().findViewById<KeepButton>(R.id.changePasswordButton).isEnabled = false
        }
    }

    private fun buildLoginParams(): LoginParams {
        val loginParams = LoginParams()
        // Whatever RegisterInfoCache holds at submit time is sent. The password is read and
        // trimmed again, which gives the same value that was just validated.
        loginParams.type = "phone"
        loginParams.phone = RegisterInfoCache.phone
        loginParams.countryCode = RegisterInfoCache.countryCode
        loginParams.password = getPassword()
        return loginParams
    }

    private fun getPassword(): String = requireView().findViewById<EditText>(R.id.passwordInput).text.toString().trim()

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while requireView still returns the view, so the
        // watcher can be detached.
        textWatcher?.let { requireView().findViewById<EditText>(R.id.passwordInput).removeTextChangedListener(it) }
        textWatcher = null
        super.onDestroyView()
    }
}
