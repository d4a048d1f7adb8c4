/*
 * Shared base for the login screens. initView looks up the common buttons and the social login
 * wrapper, then styles the sign-up button, attaches a text watcher and binds the click handlers.
 * Subclasses own the input fields, so the watcher is handed to them through addTextWatcher and
 * taken back through removeTextWatcher in onDestroyView. Sign-up, password retrieval, the reaction
 * to the first input and the current login type are left to subclasses. Close, join, the page
 * switch and activity results are handled here.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.gartetro.keep.common.listeners.SimpleTextWatcher
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.KeepIconButton
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.LoginView
import com.gartetro.keep.intl.account.login.widget.FbGooLoginWrapper
import com.gartetro.keep.intl.account.register.activity.ChooseSignUpTypeActivity

abstract class BaseLoginFragment : BaseFragment() {

    private lateinit var joinButton: View
    private lateinit var closeButton: View
    private lateinit var retrievePwdButton: View
    private lateinit var switchButton: KeepButton
    private lateinit var signUpButton: KeepIconButton
    private lateinit var loginWrapper: FbGooLoginWrapper
    private var textWatcher: SimpleTextWatcher? = null

    /**
     * Every lateinit field is assigned here before setupViews and bindListeners run, and touching
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    override fun initView(contentView: View?, bundle: Bundle?) {
        loginWrapper = findViewById(R.id.layout_email_login_fb_goo) as FbGooLoginWrapper
        signUpButton = findViewById(R.id.btn_email_login_sign_up) as KeepIconButton
        closeButton = findViewById(R.id.btn_email_login_close)
        joinButton = findViewById(R.id.text_email_login_join_now)
        switchButton = findViewById(R.id.switchButton) as KeepButton
        retrievePwdButton = findViewById(R.id.text_email_login_forgotten_psw)
        setupViews()
        bindListeners()
    }

    private fun setupViews() {
        loginWrapper.setup(activity!!, "login")
        // The sign-up background is picked only by AppEnvironment.isTraining, and every other case
        // gets the yoga drawable.
        if (AppEnvironment.isTraining) {
            signUpButton.setBackgroundResource(R.drawable.bg_btn_register_with_disable)
        } else {
            signUpButton.setBackgroundResource(R.drawable.bg_btn_register_with_disable_yoga)
        }
        // Enable the sign up button on the first input change
        textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // While the button is disabled, the next change enables it and calls
                // onInputChanged once. Further changes do nothing until the button is disabled
                // again.
                if (!signUpButton.isEnabled) {
                    signUpButton.isEnabled = true
                    onInputChanged()
                }
            }
        }
        // The watcher is kept in a field so that onDestroyView can detach exactly the same
        // instance.
        addTextWatcher(textWatcher)
    }

    private fun bindListeners() {
        retrievePwdButton.setOnClickListener {
            onRetrievePassword()
        }
        signUpButton.setOnClickListener {
            onSignUpClick(it)
        }
        closeButton.setOnClickListener {
            // activity?.finish() does nothing when the fragment is detached, whereas the
            // activity!! calls in setupViews and the join listener throw in that case.
            activity?.finish()
        }
        joinButton.setOnClickListener {
            ChooseSignUpTypeActivity.start(activity!!)
        }
        // Any type other than 1 maps to 1, so 1 becomes 2, 2 becomes 1 and 0 also becomes 1. If
        // the host is not a LoginView, the safe cast yields null and no page is shown.
        switchButton.setOnClickListener {
            // Toggle between login type 1 and 2
            val loginType = if (getLoginType() == 1) 2 else 1
            (activity as? LoginView)?.showPage(loginType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The call runs after super, so the wrapper receives every result delivered to this
        // fragment.
        loginWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        // The watcher is detached before super tears the view down, and the field is cleared, so a
        // recreated view gets a fresh watcher from setupViews.
        textWatcher?.let { removeTextWatcher(it) }
        textWatcher = null
        super.onDestroyView()
    }

    abstract fun onInputChanged()

    abstract fun addTextWatcher(watcher: TextWatcher?)

    abstract fun onSignUpClick(view: View)

    abstract fun onRetrievePassword()

    abstract fun removeTextWatcher(watcher: TextWatcher?)

    /**
     * The switch button compares this value with 1 to choose the page it shows.
     */
    abstract fun getLoginType(): Int
}
