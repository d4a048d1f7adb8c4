/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (play-services-ads, not served): no ad network is
 * reached. A load gives a placeholder video at once; showing it plays it through to the end and
 * reports its events on the main thread in the SDK's order (opened, started, completed, rewarded,
 * closed). A video plays once; the next show needs a new load. The members carry the library's names.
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
        final RewardedVideoAdListener current = listener;
        loaded = true;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(current::onRewardedVideoAdLoaded);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded placeholder video, which plays to its end and earns its reward. */
    public void show() {
        final RewardedVideoAdListener current = listener;
        if (!loaded || current == null) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            current.onRewardedVideoAdOpened();
            current.onRewardedVideoStarted();
            current.onRewardedVideoCompleted();
            current.onRewarded(new RewardItem() {});
            current.onRewardedVideoAdClosed();
        });
    }
}
