/*
 * Asks users in the EEA, or of unknown location, for ad consent through the Google consent SDK
 * form, and stores their choice. show first checks the location, the shared
 * AdService.consentGranted flag and the stored status. It then requests a consent-info update for
 * the publisher ids, and only an UNKNOWN result leads to loadForm. loadForm builds and loads the
 * form. The listener shows the form once it has loaded and saves the chosen status ordinal when it
 * closes. release drops the listener and form references.
 */
package com.calnozo.ad.service.consent

import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.logger.AppLogger
import com.calnozo.ad.service.AdService
import java.net.MalformedURLException
import java.net.URL

class ConsentHelper(val context: Context) {
    private var consentForm: ConsentForm? = null

    private val publisherIds = arrayOf("ADMOB_PUBLISHER_ID")

    /**
     * release nulls this, so a form built afterwards is given no listener.
     */
    private var formListener: ConsentFormListener? = object : ConsentFormListener() {
        override fun onConsentFormLoaded() {
            AppLogger.log("ConsentHelper", "onConsentFormLoaded = ")
            // The form is shown only on a live Activity. Setting consentGranted here makes later
            // show calls return early, even before the user has chosen.
            if (context is Activity && !context.isFinishing) {
                AdService.consentGranted = true
                consentForm?.show()
            }
        }

        override fun onConsentFormOpened() {
            AppLogger.log("ConsentHelper", "onConsentFormOpened = ")
        }

        override fun onConsentFormClosed(status: ConsentStatus?, userPrefersAdFree: Boolean?) {
            AppLogger.log("ConsentHelper", "onConsentFormClosed = ${status?.ordinal}")
            if (status != null) {
                // Stores the enum ordinal, which show and the InterstitialAdPool request compare
                // against ConsentStatus ordinals.
                PreferenceManager.settingsDataProvider.setConsentStatus(status.ordinal)
                PreferenceManager.settingsDataProvider.save()
            }
        }

        override fun onConsentFormError(reason: String?) {
            AppLogger.log("ConsentHelper", "onConsentFormError = $reason")
        }
    }

    fun show() {
        AppLogger.log("ConsentHelper", "show ")
        val consentInformation = ConsentInformation.getInstance(context)
        if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
            return
        }
        if (AdService.consentGranted) {
            return
        }
        // Any stored choice other than UNKNOWN means the user already answered, so no update is
        // requested.
        if (PreferenceManager.settingsDataProvider.getConsentStatus() != ConsentStatus.UNKNOWN.ordinal) {
            return
        }

        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                AppLogger.log("ConsentHelper", "consentStatus = ${consentStatus.ordinal}")
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    //请求用户知情同意
                    loadForm(context)
                }

            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                AppLogger.log("ConsentHelper", "errorDescription = $errorDescription")
            }
        })
        AppLogger.log("ConsentHelper", "show end")
    }

    private fun loadForm(context: Context) {
        var url: URL? = null
        // A malformed privacy URL is only printed, and the builder then receives a null URL.
        try {
            url = URL(UrlConfig.getPrivacyUrl())
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        consentForm = ConsentForm.Builder(context, url)
                .withListener(formListener)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()

        consentForm?.load()
    }

    fun release() {
        if (formListener != null) {
            formListener = null
        }
        if (consentForm != null) {
            consentForm = null
        }
    }
}
