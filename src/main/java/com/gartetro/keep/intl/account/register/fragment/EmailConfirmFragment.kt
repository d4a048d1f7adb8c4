/*
 * Shows the screen that waits for the user to confirm their email during sign-up. From it the user
 * can finish registration, change the address, resend the confirmation mail or close. Each request
 * reads the email, and where needed the password, from RegisterCredentialHelper, which the
 * registration screen fills before sending its request. A tap on get started calls register on the
 * EmailRegisterViewModel. The loginProxy result observer then either opens DisplayNameActivity
 * with the stored credentials or reports the error.
 */
package com.gartetro.keep.intl.account.register.fragment

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.ext.viewHelperNoFlag
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.login.LoginParams
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity
import com.gartetro.keep.intl.account.register.activity.EmailChangeActivity
import com.gartetro.keep.intl.account.register.helper.RegisterCredentialHelper
import com.gartetro.keep.intl.account.register.viewmodel.EmailRegisterViewModel

class EmailConfirmFragment : BaseFragment() {

    private lateinit var emailViewModel: EmailRegisterViewModel
    /**
     * Set on the first resend tap and not cleared anywhere in this class, so one fragment instance
     * sends at most one verifyEmail request however often the link is tapped.
     */
    private var resendRequested = false

    override fun getLayoutId(): Int = R.layout.fragment_email_confirm

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        if (view != null) {
            view.viewHelperNoFlag
        }
        requireView().findViewById<KeepButton>(R.id.btn_email_confirm_get_started).updateStyleForApp()
        setupListeners()
        // Runs after setupListeners, which is fine because the click lambdas only read the
        // lateinit view model when tapped, by which time it is assigned.
        setupViewModel()
    }

    private fun setupListeners() {
        // close
        requireView().findViewById<View>(R.id.btn_email_confirm_close).setOnClickListener {
            activity?.finish()
        }
        // get started
        requireView().findViewById<View>(R.id.btn_email_confirm_get_started).setOnClickListener {
            // The register result does not return here; it reaches the loginProxy observer
            // registered in setupViewModel.
            emailViewModel.register(buildEmailLoginParams())
        }
        // change email
        requireView().findViewById<View>(R.id.btn_email_confirm_change).setOnClickListener {
            EmailChangeActivity.start(context!!)
        }
        // resend email
        requireView().findViewById<TextView>(R.id.text_email_confirm_resend_1).setOnClickListener {
            sendResendRequest()
        }
        // underline the resend email
        requireView().findViewById<TextView>(R.id.text_email_confirm_resend_1).paint.let { textPaint ->
            textPaint.flags = textPaint.flags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    private fun setupViewModel() {
        emailViewModel = ViewModelProviders.of(this).get(EmailRegisterViewModel::class.java)
        emailViewModel.emailVerifyResult.observe(LifecycleOwner { lifecycle }, Observer { })
        emailViewModel.loginProxy.getResult().observe(LifecycleOwner { lifecycle }, Observer { resource: Resource<LoginResponseEntity>? ->
            resource?.let {
                // On success the params are rebuilt from the stored credential, with the email,
                // type "email" and the saved password, and handed to the display-name step.
                if (it.isSuccess()) {
                    val registerParams = buildEmailParams()
                    registerParams.type = "email"
                    registerParams.password = RegisterCredentialHelper.getCredential().password

                    DisplayNameActivity.start(context, registerParams)
                }
                // An error that carries a server message opens the not-confirmed dialog with that
                // text; an error without one falls back to the generic request-failed toast.
                if (it.isError()) {
                    if (it.hasMessage()) {
                        showNotConfirmedDialog(it.message)
                    } else {
                        ToastUtils.show(R.string.http_request_failed)
                    }
                }
            }
        })
    }

    private fun sendResendRequest() {
        // The toast appears on every tap, including taps where the guard below skips sending the
        // request.
        ToastUtils.show(R.string.intl_email_resend)
        // Duplicate request optimization
        if (!resendRequested) {
            resendRequested = true
            emailViewModel.verifyEmail(buildEmailParams())
        }
    }

    private fun buildEmailParams() = LoginParams().apply {
        email = RegisterCredentialHelper.getCredential().email
    }

    private fun buildEmailLoginParams() = LoginParams().apply {
        type = "email"
        email = RegisterCredentialHelper.getCredential().email
    }

    private fun showNotConfirmedDialog(message: String) {
        // The dialog builder needs a context, so the dialog is skipped when the fragment is
        // detached.
        context?.let {
            CustomDialog.Builder(it)
                .titleRes(R.string.intl_email_not_confirmed)
                .contentTextBuilder(message)
                .mainActionRes(R.string.intl_ok)
                .cancelableBuilder(true)
                .createDialog()
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The stored email is re-read on every resume, so a change written to
        // RegisterCredentialHelper while another screen was on top shows in the subtitle on
        // return.
        val description =
            ResourceUtils.getString(R.string.intl_confirm_email_desc, RegisterCredentialHelper.getCredential().email)
        requireView().findViewById<TextView>(R.id.text_email_confirm_sub_title).text = description
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and the instance is created by class name.
         */
        fun newInstance(context: Context, bundle: Bundle?): EmailConfirmFragment {
            return Fragment.instantiate(
                context,
                EmailConfirmFragment::class.java.name, bundle
            ) as EmailConfirmFragment
        }
    }
}
