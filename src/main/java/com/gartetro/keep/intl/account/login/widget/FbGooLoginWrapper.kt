/*
 * Inflates the two social sign-in buttons and, once setup is called, wires them to a LoginHelper
 * built for the given activity. Each tap records an analytics event, runs the start callback and
 * begins that provider's flow. Results returning to the activity must be forwarded through
 * onActivityResult so the helper can complete them. setCallbacks may be called before or after
 * setup, because the click lambdas read the callback fields at tap time.
 */
package com.gartetro.keep.intl.account.login.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.intl.analytics.AnalyticsTracker

/**
 * The "continue with Facebook" and "continue with Google" buttons. The host activity passes its
 * activity results on through onActivityResult, which completes the sign-in.
 */
class FbGooLoginWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var loginHelper: LoginHelper? = null
    /**
     * Both callbacks default to no-ops, so taps made before setCallbacks still work.
     */
    private var onLoginStart: () -> Unit = {}
    private var onLoginFailure: () -> Unit = {}

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_fb_goo_login, this)
    }

    /**
     * source ("login" or "register") prefixes the tracked click events.
     */
    fun setup(activity: Activity, source: String) {
        val helper = LoginHelper(activity)
        loginHelper = helper
        findViewById<View>(R.id.btnFacebookLogin).setOnClickListener {
            // For example, source "login" tracks "login_facebook_click".
            AnalyticsTracker.track("${source}_facebook_click")
            onLoginStart()
            helper.loginWithFacebook(onLoginFailure)
        }
        findViewById<View>(R.id.btnGoogleLogin).setOnClickListener {
            AnalyticsTracker.track("${source}_google_click")
            onLoginStart()
            // The Google flow is given no failure callback here. onLoginFailure reaches it only
            // through onActivityResult below.
            helper.loginWithGoogle()
        }
    }

    fun setCallbacks(onLoginStart: () -> Unit, onLoginFailure: () -> Unit) {
        this.onLoginStart = onLoginStart
        this.onLoginFailure = onLoginFailure
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Before setup or after release this does nothing, because the helper is null.
        loginHelper?.handleActivityResult(requestCode, resultCode, data, onLoginFailure)
    }

    fun release() {
        findViewById<View>(R.id.btnFacebookLogin).setOnClickListener(null)
        findViewById<View>(R.id.btnGoogleLogin).setOnClickListener(null)
        // After release, setup must be called again before the buttons respond.
        loginHelper = null
    }
}
