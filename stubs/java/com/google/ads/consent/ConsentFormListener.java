/*
 * Stand-in for the Google consent library's ConsentFormListener (not served). The members carry
 * the library's names: onConsentFormLoaded() is called when the form has loaded,
 * onConsentFormOpened() when it is shown.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
