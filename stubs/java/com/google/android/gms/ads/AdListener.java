/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served). The members carry
 * the names the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void a() {
    }

    /** The ad was clicked. */
    public void e() {
    }

    /** The ad made an impression. */
    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
