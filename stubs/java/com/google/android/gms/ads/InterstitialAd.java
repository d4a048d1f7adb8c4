/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served): no ad network is
 * reached, so every load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, as a
 * failed load does. The members carry the names the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private String mediationAdapterClassName;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The class name of the mediation adapter that loaded the ad; null until one has loaded. */
    public String a() {
        return mediationAdapterClassName;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return mediationAdapterClassName != null;
    }

    /** Shows the ad if one has loaded; none ever loads here. */
    public void show() {
    }
}
