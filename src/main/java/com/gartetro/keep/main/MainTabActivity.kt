/*
 * Hosts the main tabs fragment and routes incoming intents to a tab and to an optional extra
 * schema. On creation and on each new intent, a "main_schema" extra is mapped to a tab id. That id
 * is written back into the intent's extras as a jump bundle before the tabs fragment reads them. A
 * "schema" string inside the "main_extra" bundle is then opened. The activity also implements the
 * popup listener and binds a presenter backed by a view model that reloads on every resume. Two
 * seconds after creation, it reports notification permission and requests red-dot data.
 */
package com.gartetro.keep.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.coins.reportEvent
import com.gartetro.keep.coins.CoinsEventType
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.utils.PagerJumpUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.model.social.ActivityEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.reddot.KPNReddotManager
import com.gartetro.keep.notification.utils.NotificationPermissionUtils
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.schema.SchemaRouter2

open class MainTabActivity : MainBaseActivity(), ActivityPopupListener {

    private var viewModel: ActivityViewModel? = null
    private var popupHelper: ActivityTipsPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the fragment is created so the merged jump bundle reaches it
        // through intent.extras.
        applyMainSchema(intent)
        // The tabs fragment receives the intent extras as its arguments, including any tab jump
        // bundle.
        currentFragment = Fragment.instantiate(this,
                MainTabsFragment::class.java.name, intent.extras) as BaseFragment
        showFragment(currentFragment, intent.extras, false)
        // The extra schema is opened only after the tabs fragment has been shown.
        openExtraSchema(intent)
        bindActivityPopup()
        reportNotificationAndRedDots()
    }

    private fun bindActivityPopup() {
        viewModel = ViewModelProviders.of(this).get(ActivityViewModel::class.java)
        // The presenter shares this view model with onResume, which reloads it each time the
        // activity resumes.
        popupHelper = ActivityTipsPresenter(viewModel!!)
        popupHelper?.bind(this, this)
    }

    override fun onNewIntent(intent: Intent) {
        // The tab bundle is merged into the same intent object before super.onNewIntent stores it
        // with setIntent, so getIntent carries it too.
        applyMainSchema(intent)
        super.onNewIntent(intent)
        openExtraSchema(intent)
    }

    private fun applyMainSchema(intent: Intent) {
        var bottomTab = intent.getStringExtra("main_schema") ?: ""
        // Matched by substring in the order listed, so the first match wins; workouts, session and
        // meditation all map to "workouts", before "me" (a prefix of meditation) is tried. A missing
        // extra becomes "" and matches nothing.
        val tabId = when {
            bottomTab.contains("keepintl://main/home") -> "home"
            bottomTab.contains("keepintl://main/plan") -> "plan"
            bottomTab.contains("keepintl://main/workouts") ||
                    bottomTab.contains("keepintl://main/session") ||
                    bottomTab.contains("keepintl://main/meditation") -> "workouts"
            bottomTab.contains("keepintl://main/me") -> "me"
            bottomTab.contains("keepintl://main/timeline") -> "timeline"
            else -> {
                null
            }
        }
        if (tabId != null) {
            intent.putExtras(PagerJumpUtils.buildJumpBundle(intent.getBundleExtra("main_extra"),
                    intent.getBundleExtra("main_extra")?.getString("entry_after"),
                    tabId,
                    intent.getBundleExtra("main_extra")?.getString("sub_tabId"))
            )
        }
    }

    private fun openExtraSchema(intent: Intent) {
        // A missing bundle, a missing key or an empty string opens nothing.
        val extra = intent.getBundleExtra("main_extra")
        val schema = extra?.getString("schema")
        if (schema != null && schema.isNotEmpty()) {
            SchemaRouter2.openSchema(this, schema)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.reload()
    }

    override fun showActivityPopup(tipsUrl: String, data: ActivityEntity.ActivityItemData): Boolean {
        // A finishing activity shows no dialog, and returning false tells the caller nothing was
        // shown.
        if (isFinishing) {
            return false
        }
        // Only the main action gets a click listener here, and it opens the item's schema.
        CustomDialog.Builder(this)
                .iconUrl(tipsUrl)
                .title(data.title ?: "")
                .mainActionRes(R.string.check_it_out)
                .secondaryActionRes(R.string.intl_no_thanks)
                .mainActionListenerBuilder(ActivityPopupClickListener(data, this))
                .contentTextBuilder(data.content ?: "")
                .show()

        //trackers
        val event = PageEvent("page_popup")
        // A page_popup event is tracked for each dialog shown, keyed by the item id or an empty
        // string when the id is null.
        event.params = hashMapOf<String, Any>("id" to (data.id ?: ""))
        EventTracker.track(event)
        return true
    }

    private fun reportNotificationAndRedDots() {
        // This runs two seconds later on the main looper. The coins event is reported only while
        // notifications are enabled, and red-dot data is requested either way.
        Handler(Looper.getMainLooper()).postDelayed({
            if (NotificationPermissionUtils.isNotificationEnabled(this)) {
                reportEvent(CoinsEventType.ACTIVE_NOTIFICATION, this)
            }
            KPNReddotManager.requestData(this)
        }, 2000)
    }

    private class ActivityPopupClickListener(
            private val data: ActivityEntity.ActivityItemData,
            private val activity: MainTabActivity) : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {
            // An item without a schema makes the click do nothing, not even tracking; otherwise
            // the schema opens and a popup_click event records the item id.
            if (!TextUtils.isEmpty(data.schema)) {
                SchemaRouter2.openSchema(activity, data.schema!!)

                val analyticsData = HashMap<String, Any>()
                analyticsData["id"] = data.id ?: ""
                AnalyticsTracker.trackEvent("popup_click", analyticsData)
            }
        }
    }
}
