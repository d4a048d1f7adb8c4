/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served). The members carry
 * the library's names.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad was clicked. */
    public void onAdClicked() {
    }

    /** The ad made an impression. */
    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
