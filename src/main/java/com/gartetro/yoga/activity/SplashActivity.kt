/*
 * Splash screen that shows a first-publish icon, initializes AdService and then asks
 * AccountService to check sign-in. SignInCallbacks picks the next screen: the plan page when not
 * signed in, the notification guide when signed in with type 2 and notifications off, and the home
 * page otherwise. Each path finishes the splash. If no AccountService is registered, navigateNext
 * does nothing.
 */
package com.gartetro.yoga.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.activity.BaseSplashActivity
import com.gartetro.keep.common.utils.PublishUtils
import com.gartetro.keep.notification.utils.NotificationPermissionUtils
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.setting.activity.NotificationGuideActivity
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.yoga.R
import com.calnozo.ad.service.AdService

class SplashActivity : BaseSplashActivity() {

    /**
     * Created with this activity, which the callbacks use to start screens and to finish.
     */
    private val signInCallbacks = SignInCallbacks(this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash;
    }

    override fun setupData() {
        showFirstPublishIcon()
        AdService.init(applicationContext)
    }

    override fun navigateNext() {
        // A null service means no check runs and the splash stays open.
        KRouter.getService(AccountService::class.java)?.checkSignIn(this, signInCallbacks)
    }

    private fun showFirstPublishIcon() {
        val imgFirstPublishIcon = findViewById<ImageView>(R.id.img_first_publish_icon)
        // INVISIBLE hides the icon but keeps its layout space; the !! throws if the layout lacks
        // the view.
        imgFirstPublishIcon!!.setVisibility(if (PublishUtils.isFirstPublish()) View.VISIBLE else View.INVISIBLE)
    }


    class SignInCallbacks(private val activity: Activity) : AccountListener {
        override fun onNotSignedIn(info: Meta) {
            SchemaRouter.openPlan(activity)
            activity.finish()
        }

        override fun onSignedIn(info: Meta) {
            // Example: type 2 with notifications enabled goes home, and type 1 goes home whatever
            // the setting.
            if (2 == info.type && !NotificationPermissionUtils.isNotificationEnabled(activity)) {
                ActivityNavigator.startActivityWithBundle(activity, NotificationGuideActivity::class.java, Bundle())
            } else {
                SchemaRouter.openHome(activity)
            }
            // Finishing after either route takes the splash off the back stack.
            activity.finish()
        }

    }
}
