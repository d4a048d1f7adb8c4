/*
 * Shows a settings screen for linking health data sources and companion devices. onCreate injects
 * the routed "auto_connect" parameter, wires the title bar and device entries, and shows the
 * authorization state of the Google Fit and Samsung Health rows. Authorization requests go to
 * FitnessDataManager and SamsungHealthManager. Google Fit results come back through
 * onActivityResult, while Samsung Health results arrive through a callback that re-reads the
 * authorization state. When auto_connect is "1" and the recorder is not connected, authorization
 * starts at once, choosing Samsung Health on Samsung-branded devices.
 */
package com.gartetro.keep.fitness

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.view.SettingItem
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitnessdata.FitnessDataManager
import com.gartetro.keep.fitnessdata.SamsungHealthManager
import com.gartetro.keep.fitnessdata.FitnessDataRecorder
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://devices")
@Page
class HealthDeviceActivity : BaseCompatActivity() {

    /**
     * Only the exact value "1" turns auto-connection on; any other value, or no value, leaves it
     * off.
     */
    @InjectParam(key = "auto_connect")
    private var autoConnect: String? = null

    /**
     * Passed to SamsungHealthManager.requestAccess; it takes no arguments, so it refreshes the row
     * by querying isAuthorized again.
     */
    private val samsungPermissionCallback = {
        findViewById<HealthSettingItemView>(R.id.samsungHealth).setAuthorized(SamsungHealthManager.isAuthorized())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_healthdevice)

        // Must run before the autoConnect field is read below, otherwise the field is still null
        // and auto-connection never triggers.
        Router.injectParams(this)

        findViewById<CustomTitleBarItem>(R.id.titleBar).let {
            it.leftIcon.setOnClickListener { onBackPressed() }
        }

        // Wear and TV entries get click handlers only in training or yoga builds;
        // updateDeviceItemVisibility decides which of them are actually shown.
        if (AppEnvironment.isTraining || AppEnvironment.isYoga) {
            findViewById<SettingItem>(R.id.itemAndroidWear).setOnClickListener {
                openWearOrTvPage()
            }
            findViewById<SettingItem>(R.id.itemTV).setOnClickListener {
                openWearOrTvPage()
            }
        }

        updateDeviceItemVisibility()

        findViewById<HealthSettingItemView>(R.id.googleFit).let {
            it.setLabel(R.string.google_fit)
            it.setAuthorized(FitnessDataManager.isAuthorized()) {
                authorizeGoogleFit()
            }
        }

        findViewById<HealthSettingItemView>(R.id.samsungHealth).let {
            it.setLabel(R.string.samsung_health)
            it.setAuthorized(SamsungHealthManager.isAuthorized()) {
                authorizeSamsungHealth()
            }
        }
        // Tapping the row requests access again only while Samsung Health is already authorized.
        findViewById<HealthSettingItemView>(R.id.samsungHealth).setOnClickListener {
            if (SamsungHealthManager.isAuthorized()) {
                authorizeSamsungHealth()
            }
        }

        // This local value shadows the field; for example "1" gives true, while "true" or null
        // give false.
        val autoConnect = "1" == autoConnect
        // Skipped when FitnessDataRecorder already reports a connection, so opening the screen
        // again with auto_connect=1 does not prompt again.
        if (!FitnessDataRecorder.isConnected() && autoConnect) {
            if(isSamsungDevice()) {
                authorizeSamsungHealth()
            } else {
                authorizeGoogleFit()
            }
        }
    }

    private fun updateDeviceItemVisibility() {
        // Training shows the TV, wear and Samsung Health rows; yoga shows TV only; any other build
        // hides both device entries and leaves Samsung Health visibility to the layout.
        if (AppEnvironment.isTraining) {
            // training has bind entry
            findViewById<SettingItem>(R.id.itemTV).visibility = View.VISIBLE
            findViewById<SettingItem>(R.id.itemAndroidWear).visibility = View.VISIBLE
            findViewById<HealthSettingItemView>(R.id.samsungHealth).visibility = View.VISIBLE
        } else if (AppEnvironment.isYoga) {
            // TV
            findViewById<SettingItem>(R.id.itemTV).visibility = View.VISIBLE
            findViewById<SettingItem>(R.id.itemAndroidWear).visibility = View.GONE
        } else {
            findViewById<SettingItem>(R.id.itemTV).visibility = View.GONE
            findViewById<SettingItem>(R.id.itemAndroidWear).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FitnessDataManager decides whether this result belongs to its sign-in request; only then
        // is the Google Fit row refreshed.
        if (FitnessDataManager.onActivityResult(requestCode, resultCode)) {
            findViewById<HealthSettingItemView>(R.id.googleFit).setAuthorized(FitnessDataManager.isAuthorized())
        }
    }

    private fun authorizeGoogleFit() {
        FitnessDataManager.requestSignIn(this)
    }

    private fun authorizeSamsungHealth() {
        SamsungHealthManager.requestAccess(this, samsungPermissionCallback)
    }

    private fun openWearOrTvPage() {
        // Wear and TV both open the same CodeBindingFragment inside a container.
        ActivityNavigator.startContainer(this, CodeBindingFragment::class.java)
    }

    private fun isSamsungDevice(): Boolean {
        // Exact, case-sensitive comparison; any other brand string sends auto-connection to Google
        // Fit.
        return Build.BRAND == "samsung"
    }
}
