/*
 * Email-and-password login screen that plugs into BaseLoginFragment through overrides: the base
 * class is handed text watchers to attach to or detach from both input fields, and is told to call
 * back on input changes, sign-up clicks and password retrieval. A click validates both fields and,
 * only when both pass, builds LoginParams from the trimmed texts and hands them to LoginHelper.
 * Any input change clears both error messages, so errors show only until the user edits a field.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.domain.utils.EmailValidator
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.EmailRetrievePasswordActivity
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import kotlinx.android.synthetic.main.fragment_email_login_trainer.*

class EmailLoginFragment : BaseLoginFragment() {

    companion object {
        /**
         * Going through Fragment.instantiate makes the given bundle the fragment's arguments.
         */
        fun newInstance(context: Context, bundle: Bundle?): EmailLoginFragment {
            return Fragment.instantiate(context, EmailLoginFragment::class.java.name, bundle) as EmailLoginFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_email_login_trainer
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to this screen counts as another page view.
        EventTracker.track(PageEvent("page_login_email").apply {
            setAutoTrack(true)
        })
    }

    override fun addTextWatcher(watcher: TextWatcher?) {
        text_login_email.addTextChangedListener(watcher)
        edit_text_login_password.addTextChangedListener(watcher)
    }

    override fun removeTextWatcher(watcher: TextWatcher?) {
        text_login_email.removeTextChangedListener(watcher)
        edit_text_login_password.removeTextChangedListener(watcher)
    }

    override fun onSignUpClick(v: View) {
        // The non-short-circuit `and` runs both validators, so both fields show their errors at
        // once instead of stopping at the first failure.
        val isValid = validateEmail() and validatePassword()
        // The clicked view is disabled when either check fails and enabled when both pass.
        v.isEnabled = isValid

        if (isValid) {
            // activity!! throws if the fragment is no longer attached.
            LoginHelper(activity!!).login(buildLoginParams())
        }
    }

    override fun onInputChanged() {
        text_input_layout_login_email.isErrorEnabled = false
        text_input_layout_login_password.isErrorEnabled = false
    }

    override fun onRetrievePassword() {
        // The current trimmed email is passed even when empty or invalid.
        EmailRetrievePasswordActivity.launch(activity!!, email)
    }

    private fun validateEmail(): Boolean {
        if (EmailValidator.isValidEmail(email)) {
            text_input_layout_login_email.isErrorEnabled = false
            return true
        }
        text_input_layout_login_email.isErrorEnabled = true
        text_input_layout_login_email.error = getString(R.string.intl_invalid_email_format)
        return false
    }

    private fun validatePassword(): Boolean {
        val length = password.length
        // The trimmed length must be 5 to 60 inclusive: 4 characters fails, 5 and 60 pass, 61
        // fails.
        if (5 > length || 60 < length) {
            text_input_layout_login_password.isErrorEnabled = true
            text_input_layout_login_password.error = getString(R.string.intl_invalid_password_format)
            return false
        }
        text_input_layout_login_password.isErrorEnabled = false
        return true
    }

    private fun buildLoginParams(): LoginParams {
        return LoginParams().apply {
            this.email = this@EmailLoginFragment.email
            this.password = this@EmailLoginFragment.password
            this.type = "email"
        }
    }

    private val email: String
        get() {
            // Trimmed on every read, so surrounding spaces never reach validation or the request.
            return text_login_email.text.toString().trim()
        }
    private val password: String
        get() {
            // The password is trimmed too, so "  abc12 " counts as 5 characters and is sent as
            // "abc12".
            return edit_text_login_password.text.toString().trim()
        }

    override fun getLoginType(): Int {
        return 2
    }

}
