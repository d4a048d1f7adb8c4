/*
 * Stand-in for the Google consent library's ConsentFormListener (not served). The members carry
 * the names the app calls: a() is called when the form has loaded, b() when it is shown.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void a() {
    }

    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
