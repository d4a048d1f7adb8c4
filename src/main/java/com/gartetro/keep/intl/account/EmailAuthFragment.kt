/*
 * A Fragment-based email form that signs up or logs in, switching between the two on the same view
 * hierarchy. When the main button is pressed, both fields are checked. In login mode the request
 * goes to LoginHelper. In sign-up mode the trimmed credentials are first stored in
 * RegisterCredentialHelper, then the view model registers. A LiveData observer set up in onCreate
 * handles the view model's result: on success it opens DisplayNameActivity with credentials read
 * back from RegisterCredentialHelper, and on error it shows a dialog or a toast. A shared text
 * watcher re-enables the button and clears field errors after a failed check, and it is removed
 * again in onDestroyView.
 */
package com.gartetro.keep.intl.account

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import com.google.android.material.textfield.TextInputLayout
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.domain.utils.EmailValidator
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity
import com.gartetro.keep.intl.account.login.activity.EmailRetrievePasswordActivity
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.intl.account.register.helper.RegisterCredentialHelper
import com.gartetro.keep.intl.account.register.viewmodel.EmailRegisterViewModel

/**
 * 邮箱注册/登录表单.
 *
 * [fragmentType] 为 2 时是登录模式, 否则是注册模式, 通过 [toggleMode] 切换.
 * 两种模式各用自己的布局, 切换时用 ConstraintSet 过渡到对应布局.
 */
class EmailAuthFragment : Fragment() {

    /**
     * Starts at 1, so the fragment is in sign-up mode when it has no arguments.
     */
    private var fragmentType: Int = 1
    private var rootView: View? = null
    private var textWatcher: SimpleTextWatcher? = null
    private lateinit var emailViewModel: EmailRegisterViewModel

    private val isLoginMode: Boolean
        get() = 2 == fragmentType

    private val layoutId: Int
        get() = if (isLoginMode) R.layout.fragment_email_login else R.layout.fragment_email_signup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, which is also sign-up mode because
            // only 2 means login.
            fragmentType = it.getInt("fragment_type")
        }
        // Runs in onCreate with the fragment as lifecycle owner, so the observer is added once per
        // fragment instance and not again each time the view is rebuilt.
        setupViewModel()
    }

    /**
     * Only the mode active at creation picks the inflated layout; later toggles keep these views
     * and re-apply the other layout's constraints to them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so applyModeLayout can cast it to ConstraintLayout; the root of both layouts must
        // be one, or the cast throws.
        rootView = view
        applyModeLayout()
        bindListeners()
    }

    /**
     * Relabels the shared views, then animates them to the constraints of the current mode's
     * layout. The ?. calls skip any id a layout lacks.
     */
    private fun applyModeLayout() {
        with (requireView()) {
            if (isLoginMode) {
                findViewById<TextView>(R.id.title)?.setText(R.string.intl_log_in)
                findViewById<com.gartetro.keep.commonui.widget.KeepButton>(R.id.signInButton)?.setText(R.string.intl_log_in)
                findViewById<TextView>(R.id.switchSignInPrompt)?.setText(R.string.intl_forgotten_psw)
                findViewById<TextView>(R.id.switchSignInButton)?.setText(R.string.intl_sign_up)
            } else {
                findViewById<TextView>(R.id.title)?.setText(R.string.intl_sign_up)
                findViewById<com.gartetro.keep.commonui.widget.KeepButton>(R.id.signInButton)?.setText(R.string.intl_sign_up)
                findViewById<TextView>(R.id.switchSignInPrompt)?.setText(R.string.already_have_email_account)
                findViewById<TextView>(R.id.switchSignInButton)?.setText(R.string.intl_log_in)
            }

            this@EmailAuthFragment.rootView?.let {
                val constraintLayout = it as ConstraintLayout
                val constraintSet = ConstraintSet()
                TransitionManager.beginDelayedTransition(constraintLayout)
                // Reads constraints from the layout resource rather than inflating it, so view ids
                // must match across the two layouts for applyTo to move the existing views.
                constraintSet.clone(requireActivity(), layoutId)
                constraintSet.applyTo(constraintLayout)
            }
        }
    }

    private fun setupViewModel() {
        emailViewModel = ViewModelProviders.of(this).get(EmailRegisterViewModel::class.java)
        // Success and error are checked separately. Each one stops the button's loading state that
        // submitRegistration started.
        emailViewModel.loginProxy.getResult().observe(this, Observer<Resource<LoginResponseEntity>> { resource ->
            resource?.let {
                if (resource.isSuccess) {
                    requireView().findViewById<com.gartetro.keep.commonui.widget.KeepButton>(R.id.signInButton).setLoading(false)
                    // Built from the stored credentials, not the fields, so edits made while the
                    // request was running don't change what DisplayNameActivity receives.
                    val data = loginParams
                    DisplayNameActivity.start(context, data)
                }
                if (resource.isError) {
                    requireView().findViewById<com.gartetro.keep.commonui.widget.KeepButton>(R.id.signInButton).setLoading(false)
                    if (resource.hasMessage()) {
                        showRegisterError(resource.message)
                    } else {
                        ToastUtils.show(R.string.http_request_failed)
                    }
                }
            }
        })
    }

    /**
     * Reads whatever submitRegistration last stored in RegisterCredentialHelper.
     */
    private val loginParams: LoginParams
        get() = LoginParams().apply {
            type = "email"
            email = RegisterCredentialHelper.getCredential().email
            password = RegisterCredentialHelper.getCredential().password
        }

    /**
     * Stores the credentials before register is called, so the success observer can read them back
     * through loginParams.
     */
    private fun submitRegistration() {
        requireView().findViewById<com.gartetro.keep.commonui.widget.KeepButton>(R.id.signInButton).setLoading(true)
        RegisterCredentialHelper.getCredential().email = emailText
        RegisterCredentialHelper.getCredential().password = passwordText
        emailViewModel.register(params)
    }

    private fun showRegisterError(text: String) {
        context?.let {
            CustomDialog.Builder(it)
                .titleRes(R.string.intl_registration_failed)
                .contentTextBuilder(text)
                .mainActionRes(R.string.intl_ok)
                .cancelableBuilder(true)
                .createDialog().show()
        }
    }

    private fun bindListeners() {
        requireView().findViewById<TextView>(R.id.switchSignInButton).setOnClickListener { toggleMode() }

        // Acts only while the button is disabled, which happens after a failed check. The first
        // edit re-enables it and clears both error hints; later edits do nothing.
        val simpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(it: Editable?) {
                if (!requireView().findViewById<KeepButton>(R.id.signInButton).isEnabled) {
                    requireView().findViewById<KeepButton>(R.id.signInButton).isEnabled = true
                    requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = false
                    requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
                }
            }
        }
        textWatcher = simpleTextWatcher
        requireView().findViewById<EditText>(R.id.emailInput).addTextChangedListener(simpleTextWatcher)
        requireView().findViewById<EditText>(R.id.passwordInput).addTextChangedListener(simpleTextWatcher)

        requireView().findViewById<KeepButton>(R.id.signInButton).setOnClickListener { v ->
            val emailValid = validateEmail()
            // Both checks run before they are combined, so both fields show their error hints at
            // the same time.
            val passwordValid = validatePassword()
            // Disables the button on any failed check until the text watcher sees an edit.
            v.isEnabled = emailValid and passwordValid
            if (emailValid and passwordValid) {
                submit()
            }
        }

        // In sign-up mode a click on this prompt has no effect.
        requireView().findViewById<TextView>(R.id.switchSignInPrompt).setOnClickListener { v ->
            // 登录模式下这里是"忘记密码", 跳转找回密码页
            if (isLoginMode) {
                // Passes the current trimmed email so the recovery page can start with it.
                EmailRetrievePasswordActivity.launch(v.context, emailText)
            }
        }
    }

    private fun toggleMode() {
        // Swaps 1 and 2: 1 becomes 2 (login) and 2 becomes 1 (sign-up).
        fragmentType = 3 - fragmentType
        applyModeLayout()
    }

    /**
     * Trimmed, so leading and trailing spaces are ignored by validation and by the request.
     */
    private val emailText: String
        get() = requireView().findViewById<EditText>(R.id.emailInput).text.toString().trim()

    private val passwordText: String
        get() = requireView().findViewById<EditText>(R.id.passwordInput).text.toString().trim()

    private val params: LoginParams
        get() = LoginParams().apply {
            email = emailText
            password = passwordText
            type = "email"
        }

    private fun validateEmail(): Boolean {
        return if (EmailValidator.isValid(emailText)) {
            requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = false
            true
        } else {
            requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.emailInputLayout).error = getString(R.string.intl_invalid_email_format)
            false
        }
    }

    private fun validatePassword(): Boolean {
        val passwordLength = passwordText.length

        // Length is measured after trimming and must be 5 to 60 inclusive. For example, "abcd" (4)
        // fails and "abcde" (5) passes.
        return if (5 <= passwordLength && 60 >= passwordLength) {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = false
            true
        } else {
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.passwordInputLayout).error = getString(R.string.intl_invalid_password_format)
            false
        }
    }

    private fun submit() {
        if (isLoginMode) {
            // Login skips the view model and the loading state. Only sign-up goes through the
            // observed view-model result.
            LoginHelper(requireActivity()).login(params)
        } else {
            submitRegistration()
        }
    }

    override fun onDestroyView() {
        // The view still exists before super.onDestroyView, so requireView can find both inputs
        // and detach the shared watcher.
        textWatcher?.let {
            requireView().findViewById<EditText>(R.id.emailInput).removeTextChangedListener(it)
            requireView().findViewById<EditText>(R.id.passwordInput).removeTextChangedListener(it)
        }
        textWatcher = null
        super.onDestroyView()
    }
}
