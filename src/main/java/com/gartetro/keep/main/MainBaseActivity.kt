/*
 * Base activity for the main screens, tying account, billing, reward and EventBus handling to the
 * activity lifecycle. onCreate adds an account listener that refreshes the push token on sign-in,
 * registers the activity on EventBus and sets up billing; onDestroy undoes these. Each onStart
 * looks for a stored pending reward with a schema URL, refreshes the reward state, and then opens
 * either the reward screen or the schema after a delay. A back press needs a second press within
 * two seconds to finish the activities, unless a subclass intercepts back. An account-overdue
 * event is tracked and signs the user out.
 */
package com.gartetro.keep.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.Purchase
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.data.model.account.AccountOverdueEvent
import com.gartetro.keep.domain.utils.RewardStore
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.PushManager
import com.gartetro.keep.pay.billing.BillingCallback
import com.gartetro.keep.pay.billing.BillingHelper
import com.gartetro.keep.pay.premium.PremiumRewardActivity
import com.gartetro.keep.pay.premium.PremiumRewardViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.utils.StatusBarHelper
import de.greenrobot.event.EventBus
import de.greenrobot.event.SubscriberExceptionEvent
import java.util.HashMap

open class MainBaseActivity : BaseActivity() {

    /**
     * The service may be absent, so each use of this field goes through a safe call.
     */
    private val accountService = KRouter.getService(AccountService::class.java)
    private var billingHelper: BillingHelper? = null
    /**
     * The first back press sets this and a timer clears it two seconds later; a second press while
     * it is set finishes the activities.
     */
    private var exitPending = false

    private val accountListener = object : AccountListener {
        override fun onSignedIn(meta: Meta) {
            PushManager.updateToken()
        }

        override fun onLogout(meta: Meta) {}
    }
    private var premiumViewModel: PremiumRewardViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountService?.addListener(accountListener)
        EventBus.getDefault().register(this)
        // The view model is scoped to this activity, so the reward observer and the billing
        // callback share one instance.
        premiumViewModel = ViewModelProviders.of(this).get(PremiumRewardViewModel::class.java)
        initBilling()
    }

    override fun onStart() {
        super.onStart()
        checkPendingReward()
        PushManager.handlePendingRoute(this)
    }

    private fun checkPendingReward() {
        val schema = RewardStore.getPendingReward()
        // Nothing happens when no reward is stored or when its schema URL is empty.
        schema?.let {
            if (!TextUtils.isEmpty(schema.schemaUrl)) {
                observePremiumReward(schema.schemaUrl)
            }
        }
    }

    private fun observePremiumReward(schema: String) {
        // Observer is tied to this activity's lifecycle. A new reward opens the reward screen; no
        // new reward or an error opens the pending schema instead. A success with null data does
        // neither.
        // One observer at a time: an earlier start's observer would open the schema once more.
        premiumViewModel?.rewardLiveData?.removeObservers(this)
        premiumViewModel?.rewardLiveData?.observe(this, Observer { resource ->
            resource?.let {
                if (resource.isSuccess()) {
                    resource.let {
                        val data = resource.data?.data
                        data?.let {
                            if (data.hasNewReward) {
                                PremiumRewardActivity.start(this, data)
                            } else {
                                openSchemaDelayed(schema)
                            }
                        }
                    }
                }
                if (resource.isError()) {
                    openSchemaDelayed(schema)
                }
            }
        })
        premiumViewModel?.refreshReward()
    }

    /**
     * Navigation waits two seconds on the main thread, but the pending reward is cleared at once,
     * so a later onStart will not handle it again. An empty schema does nothing and leaves the
     * stored reward in place.
     */
    private fun openSchemaDelayed(schema: String) {
        if (!TextUtils.isEmpty(schema)) {
            Handler(Looper.getMainLooper()).postDelayed({
                SchemaRouter2.openSchema(this, schema)
            }, 2000)
            RewardStore.clearPendingReward()
        }
    }

    private fun initBilling() {
        // The helper reports purchase history through this callback, and each purchase is
        // forwarded to the shared view model.
        billingHelper = BillingHelper(this, object : BillingCallback {
            override fun onPurchaseHistory(purchases: List<Purchase>) {
                for (purchase in purchases) {
                    // With this flag set, purchases of test SKUs are not recorded
                    if (AppConstants.IS_RELEASE) {
                        if (!purchase.sku.contains("test")) {
                            premiumViewModel?.recordPurchase(purchase)
                        }
                    } else {
                        premiumViewModel?.recordPurchase(purchase)
                    }
                }
            }
        })
    }

    /**
     * EventBus delivers AccountOverdueEvent here by the onEvent naming rule, and the event's
     * contents are not read. It tracks a "force_exit" event with reason "client" and the current
     * page when one is known, and then signs out.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: AccountOverdueEvent) {
        val data = HashMap<String, Any>()
        data["reason"] = "client"

        EventTracker.currentPage()?.let {
            data["page"] = it
        }
        AnalyticsTracker.trackEventNow(
                "force_exit", data)
        val service = KRouter.getService(AccountService::class.java)
        service?.signOut(this)
    }

    override fun onDestroy() {
        // Teardown mirrors the registrations made in onCreate, and super.onDestroy runs last.
        billingHelper?.destroy()
        accountService?.removeListener(accountListener)
        EventBus.getDefault().unregister(this)
        StatusBarHelper.reset()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The stored intent is replaced, so getIntent returns the newest one.
        setIntent(intent)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val key = event.keyCode
        // Only the first key-down of a back press is handled here; key repeats and the key-up fall
        // through to the next check.
        if (key == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            if (!shouldInterceptBack()) {
                if (!exitPending) {
                    exitPending = true
                    ToastUtils.show(R.string.intl_press_again_to_exit)
                    // Handler() uses the current thread's looper, which is the main thread during
                    // key dispatch.
                    Handler().postDelayed({ exitPending = false }, 2000)
                } else {
                    finishAffinity()
                }
                return true
            }
            return super.dispatchKeyEvent(event)
        }
        // The remaining back events are consumed as well, unless a subclass intercepts back, in
        // which case they go to super.
        if (key == KeyEvent.KEYCODE_BACK && !shouldInterceptBack()) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Subclasses return true to send back events to the normal dispatch instead of the
     * double-press exit.
     */
    protected open fun shouldInterceptBack(): Boolean {
        return false
    }

    @Suppress("UNUSED_PARAMETER")
    // Receives subscriber exceptions and ignores them
    fun onEvent(event: SubscriberExceptionEvent) {}
}
