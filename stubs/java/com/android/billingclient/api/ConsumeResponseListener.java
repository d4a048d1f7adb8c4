/*
 * Stand-in for Google Play Billing's consume listener (see BillingClient): told the result of a
 * consume request.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
