/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads, not served): no ad network is
 * reached, so every load ends in onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL) on the main
 * thread, as a failed load does. The members carry the names the app calls.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        final RewardedVideoAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded video; none ever loads here. */
    public void b() {
    }
}
