/*
 * Stand-in for the Google consent library's ConsentInformation (not served): no consent server is
 * reached, so every update ends in onFailedToUpdateConsentInfo on the main thread, and the
 * request's location stays unknown. The members carry the library's names.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;

    /** Whether the last update placed the user in the EEA; unknown (true) until one succeeds. */
    private boolean requestLocationInEeaOrUnknown = true;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Whether the request's location is in the EEA or not known. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            throw new IllegalArgumentException("At least one publisher ID is needed.");
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onFailedToUpdateConsentInfo("Could not reach the consent server."));
    }
}
