/*
 * Hosts one of two login fragments and adds no UI of its own. onCreate reads the
 * LOGIN_FROM_REGISTER extra from the launch intent: true shows mode 1 (the phone login fragment),
 * and anything else shows mode 2 (the email login fragment). The intent's extras are passed on to
 * whichever fragment is created. showPage is the LoginView override, so the visible mode can also
 * be changed after creation. Activity results are handed to every attached fragment.
 */
package com.gartetro.keep.intl.account.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.fragment.EmailLoginFragment
import com.gartetro.keep.intl.account.login.fragment.PhoneLoginFragment
import com.gartetro.keep.utils.ActivityNavigator

/**
 * 登录页用于选择登录的模式
 * 仅仅作为一个container，不添加任何UI
 * 管理框架内的Fragment
 *
 */

@Page
class LoginActivity : FinishOnLoginActivity(), LoginView {

    /**
     * Last mode given to showPage. Values other than 1 or 2 are stored here but change nothing on
     * screen.
     */
    private var loginMode = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as false. For example, start(context) with the default
        // fromRegister=false shows the email page.
        when (intent.getBooleanExtra(LOGIN_FROM_REGISTER, false)) {
            true -> showPage(1)
            else -> showPage(2)
        }
    }

    override fun showPage(loginModel: Int) {
        loginMode = loginModel
        when (loginModel) {
            1 -> {
                showFragment(PhoneLoginFragment.newInstance(this, intent.extras))
            }
            2 -> {
                showFragment(EmailLoginFragment.newInstance(this, intent.extras))
            }
            else -> {
            }
        }
    }

    /**
     * The exit animation is set after super.finish. The enter resource 0 means no animation for
     * the screen underneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment gets each result whatever the request code, so a fragment must filter by
        // its own request codes.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val LOGIN_FROM_REGISTER = "login_from_register"

        fun start(context: Context, fromRegister: Boolean = false) {
            val intent = Intent()
            // A context that is not an Activity has no task to join, so Android requires NEW_TASK
            // to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(LOGIN_FROM_REGISTER, fromRegister)
            ActivityNavigator.startActivityWithIntent(context, LoginActivity::class.java, intent)
        }
    }

}
