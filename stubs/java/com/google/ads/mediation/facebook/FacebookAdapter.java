/*
 * Stand-in for the Facebook mediation adapter for AdMob (not served): the key of the Facebook
 * network extras in an AdRequest, and their builder. The members carry the library's names.
 */
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public final class FacebookAdapter {
    public static final String KEY_EXPANDABLE_ICON = "nativeAdChoicesIconExpandable";

    public static class FacebookExtrasBundleBuilder {
        private boolean expandableIcon;

        /** Sets whether the AdChoices icon of native ads may expand. */
        public FacebookExtrasBundleBuilder setNativeAdChoicesIconExpandable(boolean expandable) {
            expandableIcon = expandable;
            return this;
        }

        /** Builds the extras bundle. */
        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean(KEY_EXPANDABLE_ICON, expandableIcon);
            return extras;
        }
    }
}
