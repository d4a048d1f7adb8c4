/*
 * Wraps the Branch SDK for analytics. init sets up the auto instance, disables test mode only
 * outside debug builds, and creates a BranchSession. Until then, the session getters return empty
 * strings. Event names found in a name map become Branch standard events, and others are sent as
 * custom events. trackEvent adds properties as strings, while trackCommerceEvent adds price,
 * currency and sku metadata plus revenue. Exceptions from logging are printed rather than thrown.
 */
package com.gartetro.keep.intl.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.keep.common.config.AppConstants
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.CurrencyType

object BranchEventTracker {
    /**
     * Lint flags keeping this session in a singleton because it is built from a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private var session: BranchSession? = null

    /**
     * Keyed by each enum constant's name, filled in init; for example, "PURCHASE" maps to
     * BRANCH_STANDARD_EVENT.PURCHASE.
     */
    private val standardEventMap: HashMap<String, BRANCH_STANDARD_EVENT> = HashMap()
    val completeRegistrationEvent: String = BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION.name
    val purchaseEvent: String = BRANCH_STANDARD_EVENT.PURCHASE.name
    val initiatePurchaseEvent: String = BRANCH_STANDARD_EVENT.INITIATE_PURCHASE.name
    val rateEvent: String = BRANCH_STANDARD_EVENT.RATE.name
    val shareEvent: String = BRANCH_STANDARD_EVENT.SHARE.name
    val viewItemEvent: String = BRANCH_STANDARD_EVENT.VIEW_ITEM.name

    init {
        standardEventMap.apply {
            put(completeRegistrationEvent, BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            put(purchaseEvent, BRANCH_STANDARD_EVENT.PURCHASE)
            put(initiatePurchaseEvent, BRANCH_STANDARD_EVENT.INITIATE_PURCHASE)
            put(rateEvent, BRANCH_STANDARD_EVENT.RATE)
            put(shareEvent, BRANCH_STANDARD_EVENT.SHARE)
            put(viewItemEvent, BRANCH_STANDARD_EVENT.VIEW_ITEM)
        }
    }

    fun getSessionData(): String {
        // Returns "" before init has run or when the session reports null.
        return session?.getData() ?: ""
    }

    fun getSessionToken(): String {
        return session?.getToken() ?: ""
    }

    fun init(context: Context) {
        // Runs before the session is created and uses the application context, so the instance is
        // not tied to an activity.
        Branch.getAutoInstance(context.applicationContext)
        if (!AppConstants.isDebug) {
            Branch.disableTestMode()
        }
        session = BranchSession(context).also {
            it.initialize()
        }
    }

    fun trackEvent(
        context: Context?,
        eventName: String,
        map: Map<String, Any>? = null
    ) {
        // A null context makes the whole call a no-op; otherwise the application context is used
        // for logging.
        context?.applicationContext?.apply {
            val event = buildEvent(eventName)
            // An empty content item is always attached, whether or not properties are given.
            event.addContentItems(BranchUniversalObject())
            map?.entries?.forEach {
                // Values are stringified, so 3 becomes "3".
                event.addCustomDataProperty(it.key, it.value.toString())
            }
            sendEvent(event, this)
        }
    }

    private fun buildEvent(eventName: String): BranchEvent {
        // "PURCHASE" resolves to the standard event, while an unmapped name such as "my_event"
        // becomes a custom event with that name.
        return standardEventMap[eventName]?.let { branchEvent ->
            BranchEvent(branchEvent)
        } ?: BranchEvent(eventName)
    }

    private fun sendEvent(event: BranchEvent, context: Context?) {
        try {
            // Exceptions raised by logEvent are printed here instead of reaching the caller.
            event.logEvent(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackCommerceEvent(
        context: Context?,
        eventName: String,
        map: Map<String, Any>?
    ) {
        // Nothing is sent for a null context or a null or empty map.
        if (context == null || map == null || map.isEmpty()) {
            return
        }
        val event = buildEvent(eventName)
        val price = map["price"]
        val currency = map["currency"]
        val sku = map["sku"]?.toString() ?: ""
        // If price or currency is missing, the event is still sent, but without a content item,
        // revenue or currency.
        if (price != null && currency != null) {
            // The price value must already be a Double; an Int such as 10 throws
            // ClassCastException here, outside the try in sendEvent.
            val valuePrice = price as Double
            // The currency value is stringified, e.g. "USD", and resolved through
            // CurrencyType.getValue.
            val currencyType = CurrencyType.getValue(currency.toString())
            event.addContentItems(
                BranchUniversalObject().also {
                    it.setContentMetadata(ContentMetadata().apply {
                        setPrice(valuePrice, currencyType)
                        setSku(sku)
                    })
                }
            )
            event.setRevenue(valuePrice)
            event.setCurrency(currencyType)
        }
        // Unlike trackEvent, this passes the given context itself rather than its application
        // context.
        sendEvent(event, context)
    }
}
