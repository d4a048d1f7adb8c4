/*
 * Lets the user edit the email held in the register credential, and saves the change only after
 * the server verifies it. initView prefills the field from the credential, wires the close and
 * save buttons, and subscribes to the view model's verification result. Save checks the trimmed
 * input locally and either shows an error on the input layout or sends the input through
 * EmailRegisterViewModel.verifyEmail. A successful result writes the field's text back into the
 * credential and finishes the activity.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.gartetro.keep.commonui.ext.viewHelperNoFlag
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.domain.utils.EmailValidator
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.helper.RegisterCredentialHelper
import com.gartetro.keep.intl.account.register.viewmodel.EmailRegisterViewModel

class EmailChangeFragment : BaseFragment() {

    private lateinit var emailViewModel: EmailRegisterViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_email_change
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        view?.viewHelperNoFlag
        val btnEmailChangeSave: KeepButton = requireView().findViewById(R.id.btn_email_change_save)
        btnEmailChangeSave.updateStyleForApp()
        fillCurrentEmail()
        bindClickListeners()
        // This must run during initView because it sets the lateinit emailViewModel that the save
        // button's submitEmail path uses.
        observeViewModel()
    }

    private fun fillCurrentEmail() {
        // The !! throws if the credential has no email. An email that fails EmailValidator leaves
        // the field empty.
        val email = RegisterCredentialHelper.getCredential().email!!
        if (EmailValidator.isValid(email)) {
            val changeEmail: AutoCompleteTextView = requireView().findViewById(R.id.text_change_email)
            changeEmail.setText(email)
            // The cursor goes after the last character, so typing continues at the end.
            changeEmail.setSelection(email.length)
        }
    }

    private fun bindClickListeners() {
        val imageClose: ImageView = requireView().findViewById(R.id.btn_email_change_close)
        imageClose.setOnClickListener { activity?.finish() }
        val btnEmailChangeSave: KeepButton = requireView().findViewById(R.id.btn_email_change_save)
        btnEmailChangeSave.setOnClickListener { validateEmail() }
    }

    private fun observeViewModel() {
        emailViewModel = ViewModelProviders.of(this).get(EmailRegisterViewModel::class.java)
        // The result is observed through the fragment's lifecycle. Null or unsuccessful results
        // are ignored, and the screen stays open.
        emailViewModel.emailVerifyResult.observe(LifecycleOwner { lifecycle }, Observer<Resource<CommonResponse>> { response ->
            if (response != null && response.isSuccess) {
                RegisterCredentialHelper.getCredential().apply {
                    // The field is read again when the response arrives, so the stored email is
                    // whatever the field holds at that moment.
                    email = getInputEmail()
                }
                activity?.finish()
            }
        })
    }

    private fun validateEmail() {
        if (EmailValidator.isValid(getInputEmail())) {
            val layoutEmail: TextInputLayout = requireView().findViewById(R.id.text_input_layout_email_change)
            // Clears any earlier error before submitting.
            layoutEmail.isErrorEnabled = false
            submitEmail()
        } else {
            val layoutEmail: TextInputLayout = requireView().findViewById(R.id.text_input_layout_email_change)
            layoutEmail.isErrorEnabled = true
            layoutEmail.error = getString(R.string.intl_invalid_email_format)
        }
    }

    private fun submitEmail() {
        val loginParams = LoginParams()
        loginParams.email = getInputEmail()
        emailViewModel.verifyEmail(loginParams)
    }

    /**
     * The text is trimmed, so surrounding spaces never reach validation or the request.
     */
    private fun getInputEmail(): String {
        val editChangeEmail: AutoCompleteTextView = requireView().findViewById(R.id.text_change_email)
        return editChangeEmail.text.toString().trim()
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): EmailChangeFragment {
            // Fragment.instantiate creates the fragment by class name and sets bundle as its
            // arguments.
            val instance = Fragment.instantiate(context, EmailChangeFragment::class.java.name, bundle)
            return instance as EmailChangeFragment
        }
    }
}
