/*
 * Each helper owns one BillingClient for one activity, and this object is that client's purchase
 * listener. The connection starts in init. A successful setup tells the callback and then fetches
 * the subscription history; a failed setup or a later drop goes to onBillingDisconnected. After
 * the billing flow is launched, its result comes back through onPurchasesUpdated rather than from
 * launchPurchaseFlow. The sku details cache fills only from querySkuDetailsAsync.
 */
package com.gartetro.keep.pay.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Connects to Google Play Billing on creation, then reports the subscription history, purchases
 * and failures to the callback. The details of every queried product are kept for getSkuDetails.
 */
class BillingHelper(private val activity: Activity, private val callback: BillingCallback) : PurchasesUpdatedListener {

    /**
     * Because the listener is set to this object, the client delivers every purchase result to
     * onPurchasesUpdated below.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity).setListener(this).build()
    /**
     * Keyed by sku and filled only by querySkuDetailsAsync. A later result for the same sku
     * replaces the earlier one, and a sku not yet queried gives null from getSkuDetails.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    callback.onSetupFinished()
                    // The history is asked for only after setup reports OK, because the client
                    // cannot serve queries before then.
                    queryPurchaseHistory()
                } else {
                    callback.onBillingDisconnected(responseCode)
                }
            }

            // A connection that drops after setup is reported with the SERVICE_DISCONNECTED code.
            // Nothing in this class starts the connection again.
            override fun onBillingServiceDisconnected() {
                callback.onBillingDisconnected(BillingClient.BillingResponse.SERVICE_DISCONNECTED)
            }
        })
    }

    fun isReady(): Boolean = billingClient.isReady

    private fun queryPurchaseHistory() {
        // Only subscriptions are queried. A response code other than OK, or a null list, produces
        // no callback at all.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { responseCode, purchasesList ->
            if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                callback.onPurchaseHistory(purchasesList)
            }
        }
    }

    fun querySkuDetailsAsync(skuType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        // The details are cached before the caller's listener runs, so getSkuDetails called inside
        // that listener already sees them. A null list leaves the cache unchanged and is still
        // passed on.
        billingClient.querySkuDetailsAsync(params) { responseCode, skuDetailsList ->
            skuDetailsList?.forEach { skuDetailsMap[it.sku] = it }
            listener.onSkuDetailsResponse(responseCode, skuDetailsList)
        }
    }

    fun getSkuDetails(sku: String): SkuDetails? = skuDetailsMap[sku]

    /**
     * oldSkus are the subscriptions the new one replaces. A flow that cannot start is reported as
     * a billing error.
     */
    fun launchPurchaseFlow(skuId: String, oldSkus: ArrayList<String>, skuType: String) {
        val params = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(skuType)
                .setOldSkus(oldSkus)
                .build()
        // A code of OK means only that the flow started. The purchase itself arrives later in
        // onPurchasesUpdated.
        val responseCode = billingClient.launchBillingFlow(activity, params)
        if (responseCode != BillingClient.BillingResponse.OK) {
            callback.onBillingError(responseCode)
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // An OK code with a null list counts as an error. Every other code, including one from a
        // user who cancels, goes to onBillingError. Each purchase in the list is reported on its
        // own call, with the same OK code.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            purchases.forEach { callback.onPurchaseUpdate(it, responseCode) }
        } else {
            callback.onBillingError(responseCode)
        }
    }

    fun consume(purchaseToken: String) {
        // The callback receives the token from the client's response together with the response
        // code.
        billingClient.consumeAsync(purchaseToken) { responseCode, token ->
            callback.onConsumeFinished(token, responseCode)
        }
    }

    fun destroy() {
        billingClient.endConnection()
    }
}
