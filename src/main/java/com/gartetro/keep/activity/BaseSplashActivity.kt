/*
 * Splash screen base: on create it inflates the subclass layout, runs subclass setup, caches push
 * extras, schedules navigation after a stored delay and logs a launch event. When the delay ends,
 * the account service launches the next screen and the splash finishes. Destroying the splash
 * early cancels that pending navigation. Each start opens a Branch session with the current
 * intent's data.
 */
package com.gartetro.keep.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.annotation.LayoutRes
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.LaunchTracker
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.PushManager
import io.branch.referral.Branch

abstract class BaseSplashActivity : BaseCompatActivity() {

    private var splashHandler: Handler? = null
    private val navigateRunnable = Runnable { navigateNext() }

    @LayoutRes
    abstract fun getLayoutResId(): Int
    abstract fun setupData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LaunchTracker.getInstance().onSplashCreated()
        val layoutResId = getLayoutResId()
        // A zero or negative id lets a subclass skip inflating any layout.
        if (layoutResId > 0) {
            setContentView(layoutResId)
        }
        initLaunch()
    }

    protected open fun navigateNext() {
        KRouter.getService(AccountService::class.java)?.launch(this)
        finish()
    }

    override fun onDestroy() {
        // Removing the runnable keeps navigateNext from launching and finishing after the activity
        // is already gone.
        splashHandler?.removeCallbacks(navigateRunnable)
        LaunchTracker.getInstance().onSplashDestroyed()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        handleBranchLink()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_activity_into_enter, R.anim.anim_activity_into_exit)
    }

    private fun initLaunch() {
        setupData()
        PushManager.cacheIntentExtras(intent)
        scheduleFinish()
        trackLaunch()
    }

    private fun scheduleFinish() {
        val delay: Int = PreferenceManager
            .notDeleteWhenLogoutDataProvider
            .getSplashDelay()
        // The Handler is kept so onDestroy can cancel this post; the no-argument Handler binds to
        // the current thread's looper, the main thread in onCreate.
        splashHandler = Handler().also {
            it.postDelayed(navigateRunnable, delay.toLong())
        }
    }

    private fun trackLaunch() {
        val paramsMap = HashMap<String, Any>()
        val isNewDevice = PreferenceManager
            .notDeleteWhenLogoutDataProvider
            .isNewDevice()
        // The flag is cleared and saved only on the first launch, so later launches report False.
        if (isNewDevice) {
            PreferenceManager
                .notDeleteWhenLogoutDataProvider
                .setNewDevice(false)
            PreferenceManager
                .notDeleteWhenLogoutDataProvider
                .save()
        }
        paramsMap["is_new_device_flag"] = if (isNewDevice) "True" else "False"
        AnalyticsTracker.trackEvent("app_launch_exclude_background", paramsMap)
    }

    private fun handleBranchLink() {
        try {
            val branch = Branch.getInstance()
            // Any exception from Branch is ignored so the splash flow continues.
            branch.initSession(Branch.BranchReferralInitListener { _, _ -> }, intent.data, this)
        } catch (e: Exception) {
            // Ignore
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the next onStart pass the new link's data to Branch.
        setIntent(intent)
    }
}
