/*
 * Lets a new user choose how to sign up. Facebook or Google sign-in goes through the
 * FbGooLoginWrapper view. Email opens RegisterActivity. Skip records an analytics event, launches
 * the main screen and closes this page. Activity results are forwarded to the wrapper, so the
 * third-party sign-in flow it starts can complete here, and every finish slides out toward the
 * bottom.
 */
package com.gartetro.keep.intl.account.register.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.component.AccountComponent
import com.gartetro.framework.annotation.Page
import com.gartetro.framework.services.Meta
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.commonui.widget.KeepIconButton
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.widget.FbGooLoginWrapper
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.utils.ActivityNavigator

@Page
class ChooseSignUpTypeActivity : BaseActivity() {
    /**
     * Assigned in onCreate; onActivityResult uses it, so it must be set up before any result can
     * arrive.
     */
    private lateinit var fbGooLoginWrapper: FbGooLoginWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_sign_up_type)
        initFbGoogleLogin()
        bindClickListeners()
    }

    private fun initFbGoogleLogin() {
        fbGooLoginWrapper = findViewById(R.id.fbGoogleSignIn)
        // This activity and the "register" tag are handed to the wrapper.
        fbGooLoginWrapper.setup(this, "register")
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.btn_choose_sign_up_type_close).setOnClickListener {
            finish()
        }

        findViewById<KeepIconButton>(R.id.emailSignUpButton).setOnClickListener {
            // This page is not finished here, so it stays in the back stack under the email
            // registration page.
            RegisterActivity.start(this)
        }

        findViewById<TextView>(R.id.textSkip).setOnClickListener {
            // The event is recorded before the main screen is launched and this page closes.
            trackSkipAndLogin()
            finish()
        }
    }

    private fun trackSkipAndLogin() {
        AnalyticsTracker.trackEvent("register_skip")
        AccountComponent.launchMain(false, Meta(0))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The call to super runs first; every result, whatever its request code, then reaches the
        // wrapper.
        fbGooLoginWrapper.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent()
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityNavigator.startActivityWithIntent(context, ChooseSignUpTypeActivity::class.java, intent)
        }
    }
}
