/*
 * Stand-in for the Google consent library's ConsentForm (not served): the form is a plain dialog
 * that lists the options the builder enabled and reports the user's choice to the listener. The
 * members carry the library's names: Builder.withPersonalizedAdsOption/withNonPersonalizedAdsOption/
 * withAdFreeOption enable the personalized, non-personalized and ad-free options, Builder.build()
 * builds; load() loads the form, show() shows it.
 */
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
        adFreeOption = builder.adFreeOption;
    }

    /** Loads the form; the listener hears of it on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (privacyUrl == null) {
                if (listener != null) listener.onConsentFormError("No privacy policy URL.");
                return;
            }
            loaded = true;
            if (listener != null) listener.onConsentFormLoaded();
        });
    }

    /** Shows the loaded form over the activity it was built with. */
    public void show() {
        if (!loaded || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (listener != null) listener.onConsentFormError("The consent form is not ready to be shown.");
            return;
        }
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> statuses = new ArrayList<>();
        if (personalizedOption) {
            labels.add("Yes, show me relevant ads");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (nonPersonalizedOption) {
            labels.add("No, show me less relevant ads");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (adFreeOption) {
            labels.add("Pay for the ad-free version");
            statuses.add(ConsentStatus.UNKNOWN);
        }
        new AlertDialog.Builder(context)
                .setTitle(privacyUrl.toString())
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConsentFormClosed(statuses.get(which), adFreeOption && which == labels.size() - 1);
                    }
                })
                .show();
        if (listener != null) listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
