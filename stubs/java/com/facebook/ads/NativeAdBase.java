// Stand-in for the Audience Network SDK (its 5.x views need the old support library): a load fills with a placeholder ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

/**
 * A native ad: a load fills on the main thread with a placeholder ad's texts; once its view is
 * registered the ad reports its impression, and a tap on one of its clickable views a click.
 */
public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    protected NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** Shows the ad in the view: its impression is logged and the clickable views report clicks. */
    protected void registerViews(List<View> clickableViews) {
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClicked(this);
                });
            }
        }
        if (loaded && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return loaded ? "Placeholder ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "An ad of the ads stand-in" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }
}
