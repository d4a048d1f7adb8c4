/*
 * Every method has an empty default body, so a page overrides only the reports it needs; the
 * response codes are the billing library's own.
 */
package com.gartetro.keep.pay.billing

import com.android.billingclient.api.Purchase

/**
 * What BillingHelper reports back to its page.
 */
interface BillingCallback {
    fun onBillingDisconnected(responseCode: Int) {}

    fun onPurchaseUpdate(purchase: Purchase?, responseCode: Int) {}

    fun onPurchaseHistory(purchases: List<Purchase>) {}

    fun onBillingError(responseCode: Int) {}

    fun onSetupFinished() {}

    fun onConsumeFinished(token: String, responseCode: Int) {}
}
