/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served): there is no
 * Play Store here, so billing is unavailable: no purchase ever succeeds and no purchase is owned.
 * The members carry the names the app calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
