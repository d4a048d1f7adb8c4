/*
 * Collects an email and password for email sign-up, validates both, and sends the registration
 * through EmailRegisterViewModel. A sign-up tap runs both field checks and disables the button if
 * either fails. Otherwise it stores the credentials in RegisterCredentialHelper and calls
 * register, with the submitting flag blocking repeat taps. The loginProxy result observer clears
 * that flag, then opens EmailConfirmActivity on success or shows the failure. One text watcher
 * shared by both fields undoes a failed check as soon as the user edits, and onDestroyView
 * detaches it.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.domain.utils.EmailValidator
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.register.activity.EmailConfirmActivity
import com.gartetro.keep.intl.account.register.activity.RegisterActivityCallback
import com.gartetro.keep.intl.account.register.helper.RegisterCredentialHelper
import com.gartetro.keep.intl.account.register.viewmodel.EmailRegisterViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.utils.ActivityNavigator

class EmailRegisterFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_email_register
    }

    private lateinit var emailViewModel: EmailRegisterViewModel
    /**
     * True from submitRegistration until the observer sees a success or error result; while it is
     * true, sign-up taps return at once.
     */
    private var submitting = false
    /**
     * Kept so the same instance can be removed from both fields in onDestroyView.
     */
    private var textWatcher: SimpleTextWatcher? = null;
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        setupListeners()
        setupViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning from another screen records the page again.
        EventTracker.track(PageEvent("page_register_email").apply {
            setEnabled(true)
        })
    }

    private fun setupListeners() {
        // The watcher is built and attached only when none exists, so a repeat call does not stack
        // a second listener; onDestroyView nulls it so a new view gets a fresh one.
        if (textWatcher == null) {
            textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Has warning now, hide it when text changes
                    if (!requireView().findViewById<KeepButton>(R.id.btn_email_register_sign_up).isEnabled) {
                        // A disabled button marks a failed check, set by the sign-up listener, so
                        // edits made while the button is enabled change nothing.
                        requireView().findViewById<KeepButton>(R.id.btn_email_register_sign_up).isEnabled = true
                        requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_email).isErrorEnabled =
                            false
                        requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_password).isErrorEnabled =
                            false
                    }
                }
            }

            requireView().findViewById<EditText>(R.id.text_login_email).addTextChangedListener(textWatcher)
            requireView().findViewById<EditText>(R.id.edit_text_login_password).addTextChangedListener(textWatcher)
        }
        // close button
        requireView().findViewById<ImageView>(R.id.btn_email_register_close).setOnClickListener {
            activity?.finish()
        }

        // register with email interaction
        requireView().findViewById<View>(R.id.btn_email_register_sign_up).setOnClickListener {
            if (submitting) {
                return@setOnClickListener
            }
            // Both checks run as separate statements, not in a short-circuit expression, so both
            // fields show their errors from a single tap.
            val emailValid = validateEmail()
            val passwordValid = validatePassword()
            // For example, a valid email with a 3-character password disables the button until the
            // next edit in either field re-enables it.
            it.isEnabled = emailValid && passwordValid
            if (emailValid && passwordValid) {
                submitRegistration()
            }
        }
        // Switch to phone register
        requireView().findViewById<View>(R.id.switchPhoneButton).setOnClickListener {
            (activity as? RegisterActivityCallback)?.showStep(1)
        }
    }

    private fun setupViewModel() {
        // Returning early keeps a repeated initView from fetching the model again and adding a
        // second result observer.
        if (::emailViewModel.isInitialized) {
            return
        }
        emailViewModel = ViewModelProviders.of(this).get(EmailRegisterViewModel::class.java)
        // On success the confirm screen reads the credentials back from RegisterCredentialHelper,
        // which submitRegistration filled before sending.
        emailViewModel.loginProxy.getResult().observe(LifecycleOwner { lifecycle }, Observer { registerResponse ->
            registerResponse?.let {
                // Clearing the flag on both outcomes lets the user submit again after returning to
                // this screen or after a failure.
                if (it.isSuccess()) {
                    submitting = false
                    ActivityNavigator.startActivity(requireContext(), EmailConfirmActivity::class.java)
                }
                if (it.isError()) {
                    submitting = false
                    if (it.hasMessage()) {
                        showRegistrationFailedDialog(it.message)
                    } else {
                        ToastUtils.show(R.string.http_request_failed)
                    }
                }
            }
        })
    }

    private fun validateEmail(): Boolean {
        if (!EmailValidator.isValid(getEmail())) {
            requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_email).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_email).error =
                getString(R.string.intl_invalid_email_format)

            return false
        }
        requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_email).isErrorEnabled = false
        return true
    }

    private fun validatePassword(): Boolean {
        // Bounds are inclusive and apply to the trimmed text.
        val minLength = 5
        val maxLength = 60
        val length = getPassword().length
        // For example, "  abcd  " trims to length 4 and fails, 60 characters pass, and 61 fail.
        if (minLength > length || maxLength < length) {
            requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_password).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_password).error =
                getString(R.string.intl_invalid_password_format)
            return false
        }
        requireView().findViewById<TextInputLayout>(R.id.text_input_layout_login_password).isErrorEnabled = false
        return true
    }

    private fun submitRegistration() {
        submitting = true
        val email = getEmail()
        val password = getPassword()
        // The credentials are stored before the request goes out, because later steps read them
        // back from this helper rather than from the response.
        RegisterCredentialHelper.getCredential().email = email
        RegisterCredentialHelper.getCredential().password = password
        val registerParams = LoginParams().apply {
            type = "email"
            this.email = email
            this.password = password
        }

        emailViewModel.register(registerParams)
    }

    private fun showRegistrationFailedDialog(message: String) {
        context?.let {
            CustomDialog.Builder(it)
                .titleRes(R.string.intl_registration_failed)
                .contentTextBuilder(message)
                .mainActionRes(R.string.intl_ok)
                .cancelableBuilder(true)
                .createDialog()
                .show()
        };
    }

    private fun getEmail(): String {
        // Surrounding spaces are trimmed, so the value checked, stored and sent is the trimmed
        // text.
        return requireView().findViewById<EditText>(R.id.text_login_email).text.toString().trim()
    }

    private fun getPassword(): String {
        // The password is trimmed too, so leading or trailing spaces typed by the user are neither
        // counted nor sent.
        return requireView().findViewById<EditText>(R.id.edit_text_login_password).text.toString().trim()
    }

    override fun onDestroyView() {
        // The listeners are removed before super.onDestroyView while requireView still returns the
        // view.
        textWatcher?.let {
            requireView().findViewById<EditText>(R.id.text_login_email).removeTextChangedListener(it)
            requireView().findViewById<EditText>(R.id.edit_text_login_password).removeTextChangedListener(it)
        }
        textWatcher = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and the instance is created by class name.
         */
        fun newInstance(context: Context, bundle: Bundle?): EmailRegisterFragment {
            return Fragment.instantiate(
                context,
                EmailRegisterFragment::class.java.name, bundle
            ) as EmailRegisterFragment
        }
    }
}
