/*
 * Host activity that shows RegisterToContinueDialog and turns its callbacks into navigation.
 * Sign-up and login open their activities, a cancel reports a failed login with Meta(-1), and a
 * dismissal finishes the activity 300 ms later. Because it extends FinishOnLoginActivity, it also
 * closes itself once a sign-in is reported.
 */
package com.gartetro.keep.intl.account.guestmode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.gartetro.component.AccountComponent
import com.gartetro.framework.services.Meta
import com.gartetro.keep.commonui.ext.applyImmersiveSlidingTheme
import com.gartetro.keep.intl.account.login.activity.LoginActivity
import com.gartetro.keep.intl.account.register.activity.RegisterActivity
import com.gartetro.keep.utils.ActivityNavigator

class RequestLoginActivity : FinishOnLoginActivity() {

    companion object {
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, RequestLoginActivity::class.java)
        }
    }

    private lateinit var dialog: RegisterToContinueDialog

    override fun onStart() {
        // Passing zero for both animations turns off the transition, so the activity appears
        // without one behind the dialog.
        overridePendingTransition(0, 0)
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyImmersiveSlidingTheme()
        super.onCreate(savedInstanceState)

        val observer = object : RegisterToContinueDialog.ActionObserver {
            override fun onSignUpClicked() {
                RegisterActivity.start(this@RequestLoginActivity)
            }

            override fun onLoginClicked() {
                LoginActivity.start(this@RequestLoginActivity)
            }

            override fun onDismissed() {
                Handler().postDelayed({ finish() }, 300L)
            }

            override fun onCancelled() {
                AccountComponent.notifyLoginResult(false, Meta(-1))
            }
        }
        // After a recreation the restored dialog is kept and given the new observer.
        dialog = supportFragmentManager.findFragmentByTag(RegisterToContinueDialog::class.java.name) as? RegisterToContinueDialog
                ?: RegisterToContinueDialog.show(supportFragmentManager, observer)
        // A freshly shown dialog already has this observer; setting it again covers the restored
        // case, whose old observer was cleared in onDestroyView.
        dialog.setActionObserver(observer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are passed to the dialog's social sign-in; any other result code
        // reports a failed login with Meta(0), which differs from the Meta(-1) sent on cancel.
        if (resultCode == RESULT_OK) {
            dialog.forwardActivityResult(requestCode, resultCode, data)
        } else {
            AccountComponent.notifyLoginResult(false, Meta(0))
        }
    }

}
