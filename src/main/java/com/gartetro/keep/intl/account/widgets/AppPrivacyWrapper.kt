/*
 * Custom LinearLayout that inflates a terms-and-privacy footer and stacks it vertically, centered
 * horizontally. Its two link texts open the about screen with an agreement or privacy type. It
 * rewrites the registration notice so the app name matches the running app. setTextColor recolors
 * every text and both underline bars at once, keeping links and underlines in step.
 */
package com.gartetro.keep.intl.account.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.schema.SchemaRouter

/**
 * App 隐私条款
 */
class AppPrivacyWrapper : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation has to come before setupViews, because the findViewById lookups there need the
        // inflated children attached under this view.
        LayoutInflater.from(context).inflate(R.layout.view_app_privacy, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setupViews()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.text_login_terms_of_service).setOnClickListener {
            SchemaRouter.openAbout(context, ABOUT_TYPE_AGREEMENT)
        }

        findViewById<TextView>(R.id.text_login_privacy_terms).setOnClickListener {
            SchemaRouter.openAbout(context, ABOUT_TYPE_PRIVACY)
        }
        val registrationMeans = context.getString(R.string.intl_registration_means)
        // Used as an expression with no else, so every App value must be listed here; training and
        // yoga share one name string.
        val appName = when (AppEnvironment.currentApp) {
            App.training, App.yoga -> context.getString(R.string.keep_app_name)
            App.women -> context.getString(R.string.women_app_name)
        }
        // Replaces every case-sensitive occurrence of the literal "Keep" in the localized text, so
        // a translation without that word passes through unchanged.
        val result = registrationMeans.replace("Keep", appName)
        findViewById<TextView>(R.id.text_login_registration_means).text = result
    }

    fun setTextColor(@ColorInt color: Int) {
        // Called after construction; each call looks the views up again rather than caching them.
        findViewById<TextView>(R.id.text_login_privacy_terms).setTextColor(color)
        findViewById<TextView>(R.id.text_login_terms_and).setTextColor(color)
        findViewById<TextView>(R.id.text_login_terms_of_service).setTextColor(color)
        findViewById<TextView>(R.id.text_login_registration_means).setTextColor(color)
        // The underline views take the same color as their background, so they match the recolored
        // link text.
        findViewById<View>(R.id.underlinePrivacy).setBackgroundColor(color)
        findViewById<View>(R.id.underlineService).setBackgroundColor(color)
    }

    companion object {
        /**
         * Passed as the type argument to SchemaRouter.openAbout to choose which document opens.
         */
        private const val ABOUT_TYPE_PRIVACY = "privacy"
        private const val ABOUT_TYPE_AGREEMENT = "agreement"
    }
}
