/*
 * Shows a prompt asking the user to allow notifications, adjusting the icon, text colour and title
 * to the current app flavour. The close icon and the "do not need reminders" text record a
 * rejection and close the screen. The allow button sets awaitingPermission and starts the
 * permission request. The next onResume uses that flag to log the outcome, turn notifications on
 * and close. Because finish is overridden, every path that calls it also opens the main screen
 * with the configured redirect schema.
 */
package com.gartetro.keep.setting.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.utils.AlarmUtils
import com.gartetro.keep.notification.utils.NotificationPermissionUtils
import com.gartetro.keep.schema.SchemaRouter

@Page
class NotificationGuideActivity : BaseCompatActivity() {

    /**
     * Set just before the permission request and cleared on the next onResume, so only the resume
     * after returning from the permission flow closes the screen; the first resume after onCreate
     * sees false and does nothing.
     */
    private var awaitingPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_notification_permission)
        // The women flavour swaps the reminder icon and turns the opt-out text pink; the yoga
        // flavour only recolours that text green.
        if (AppEnvironment.isWomen) {
            findViewById<ImageView>(R.id.iconRemind).setImageResource(R.drawable.ic_remind)
            findViewById<TextView>(R.id.text_do_not_need_reminders).setTextColor(
                ContextCompat.getColor(this, R.color.women_pink)
            )
        } else if (AppEnvironment.isYoga) {
            findViewById<TextView>(R.id.text_do_not_need_reminders).setTextColor(
                ContextCompat.getColor(this, R.color.yoga_green)
            )
        }

        findViewById<View>(R.id.icon_close).setOnClickListener { rejectNotification() }

        findViewById<View>(R.id.text_do_not_need_reminders).setOnClickListener { rejectNotification() }

        findViewById<View>(R.id.btn_allow_notifications).setOnClickListener {
            requestNotificationPermission()
        }

        // Only the training flavour replaces the title with the version that mentions coins.
        if (AppEnvironment.isTraining) {
            val title = findViewById<TextView>(R.id.permissionTitle)
            title.text = getString(R.string.intl_get_reminders_permission_with_coins)
        }

    }

    private fun rejectNotification() {
        AnalyticsTracker.trackEvent("register_notification_reject")
        AlarmUtils.recordRejection(this)
        finish()
    }

    private fun requestNotificationPermission() {
        awaitingPermission = true
        NotificationPermissionUtils.requestPermission(this)
        AnalyticsTracker.trackEvent("push_auth_before")
    }

    override fun onResume() {
        super.onResume()
        if (awaitingPermission) {
            awaitingPermission = false
            // Success is tracked only when permission is actually granted.
            if (NotificationPermissionUtils.isPermissionGranted(this))
                AnalyticsTracker.trackEvent("push_auth_success")

            NotificationPermissionUtils.setNotificationEnabled(true, this)
            finish()
        }
    }

    /**
     * finish is called from both reject and resume, so the main screen opens after whichever exit
     * happens.
     */
    override fun finish() {
        super.finish()
        SchemaRouter.openMain(this, PreferenceManager.commonConfigProvider.registerRedirectSchema)
    }

}
