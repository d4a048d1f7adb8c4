/*
 * Screen for requesting a password-reset email. initView prefills the field from the fragment
 * arguments, subscribes to the view model's reset result, then wires the listeners, so viewModel
 * is assigned before any click can reach submit. submit validates the trimmed email and calls
 * resetPassword; the answer comes back through the emailPswResetResult observer. On success the
 * observer locks the field and swaps the button for a confirmation text; on error it shows a
 * dialog or a toast. The submitting flag blocks repeat requests while one is pending, and a text
 * watcher re-enables the button after a rejected address.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.ext.setFitsSystemWindowsFlag
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.domain.utils.EmailValidator
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.viewmodel.EmailRegisterViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import kotlinx.android.synthetic.main.fragment_email_retrieve_password.*

class EmailRetrievePasswordFragment : BaseFragment() {

    companion object {

        fun newInstance(context: Context, bundle: Bundle?): EmailRetrievePasswordFragment {
            return Fragment.instantiate(context, EmailRetrievePasswordFragment::class.java.name, bundle) as EmailRetrievePasswordFragment
        }
    }

    // Kept in a field so onDestroyView can detach the same instance.
    private var textWatcher: SimpleTextWatcher? = null
    // Set when a request starts. The observer clears it on success or error, and submit clears it
    // at once for an invalid address; an emission that is neither success nor error leaves it set.
    private var submitting = false
    private lateinit var viewModel: EmailRegisterViewModel

    override fun initView(contentView: View, bundle: Bundle?) {
        contentView.setFitsSystemWindowsFlag()
        btn_email_retrieve_psw.updateStyleForApp()
        prefillEmail()
        observeResult()
        setupListeners()
    }

    private fun prefillEmail() {
        // arguments!! throws when the fragment was created without a bundle.
        val email = arguments!!.getString("intent.key.email")
        if (EmailValidator.isValidEmail(email)) {
            text_email_retrieve_psw.setText(email)
            // setSelection puts the cursor after the prefilled text; email!! relies on the
            // validator having just accepted it.
            text_email_retrieve_psw.setSelection(email!!.length)
        }
    }

    private fun observeResult() {
        // ViewModelProviders.of(this) scopes the view model to this fragment.
        viewModel = ViewModelProviders.of(this).get(EmailRegisterViewModel::class.java)
        viewModel.emailPswResetResult.observe(LifecycleOwner { lifecycle }, Observer<Resource<CommonResponse>> { result ->
            if (result != null) {
                if (result.isSuccess) {
                    // Making the field unfocusable freezes the address that was sent; INVISIBLE
                    // hides the button but keeps its layout space.
                    text_email_retrieve_psw.isFocusable = false
                    text_email_retrieve_psw.isFocusableInTouchMode = false
                    btn_email_retrieve_psw.visibility = View.INVISIBLE
                    text_email_retrieve_psw_check.visibility = View.VISIBLE
                    text_email_retrieve_psw_title.setText(R.string.intl_check_sent_email)
                    submitting = false
                }

                if (result.isError) {
                    // A message from the result is shown under an account-not-found title; without
                    // one, a generic request-failed toast is shown.
                    if (result.hasMessage()) {
                        showNotFoundDialog(result.message)
                    } else {
                        ToastUtils.show(R.string.http_request_failed)
                    }
                    submitting = false
                }
                // Tracked for every non-null emission, whatever its state.
                EventTracker.track(PageEvent("page_password_recover_confirm", hashMapOf("type" to "email")).apply {
                    setAutoTrack(true)
                })
            }
        })
    }

    private fun setupListeners() {
        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Only acts while the button is disabled, which submit does after a rejected
                // address, so the first edit re-enables it and clears the error.
                if (!btn_email_retrieve_psw.isEnabled) {
                    btn_email_retrieve_psw.isEnabled = true
                    text_input_layout_email_retrieve_psw.isErrorEnabled = false
                }
            }
        }
        text_email_retrieve_psw.addTextChangedListener(textWatcher)
        btn_email_retrieve_psw_close.setOnClickListener { activity?.finish() }
        btn_email_retrieve_psw.setOnClickListener { submit() }
    }

    private fun submit() {
        if (submitting) return
        submitting = true

        if (EmailValidator.isValidEmail(emailAccount)) {
            text_input_layout_email_retrieve_psw.isErrorEnabled = false
            val params = LoginParams()
            params.email = emailAccount
            viewModel.resetPassword(params)
        } else {
            // The flag is cleared so a corrected address can be submitted; the button stays
            // disabled until the text changes.
            submitting = false
            btn_email_retrieve_psw.isEnabled = false
            text_input_layout_email_retrieve_psw.isErrorEnabled = true
            text_input_layout_email_retrieve_psw.error = getString(R.string.intl_invalid_email_format)
        }
    }

    private val emailAccount: String
        get() = text_email_retrieve_psw.text.toString().trim()

    private fun showNotFoundDialog(content: String) {
        // With no context, let yields null and ?.show() does nothing.
        context?.let {
            CustomDialog.Builder(it).titleRes(R.string.intl_account_not_found).contentTextBuilder(content).mainActionRes(R.string.intl_ok).cancelableBuilder(true).createDialog()
        }?.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_email_retrieve_password
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView while the view is still reachable; nulling the field
        // then drops the reference.
        if (textWatcher != null) {
            text_email_retrieve_psw.removeTextChangedListener(textWatcher)
        }
        textWatcher = null
        super.onDestroyView()
    }
}
