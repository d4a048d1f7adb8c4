package com.gartetro.keep.intl.analytics

import android.content.Context
import com.gartetro.keep.intl.analytics.api.config.AnalyticsConfig

/**
 * The app's event tracking. No analytics collector can be reached from this build, so the events
 * go nowhere: every call is accepted and dropped, before and after init.
 */
object AnalyticsTracker {

    private var config: AnalyticsConfig? = null

    @JvmStatic
    fun init(context: Context, config: AnalyticsConfig) {
        this.config = config
    }

    @JvmStatic
    @JvmOverloads
    fun track(eventName: String, params: Map<String, Any?>? = null) {
        send(eventName, params)
    }

    @JvmStatic
    fun trackWithParams(eventName: String, params: Map<String, Any>?) {
        send(eventName, params)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, params: Map<String, Any>? = null) {
        send(eventName, params)
    }

    /**
     * For events that must leave before the app goes on (a forced logout); sent like the others.
     */
    @JvmStatic
    fun trackEventNow(eventName: String, params: Map<String, Any>?) {
        send(eventName, params)
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(eventName: String, params: Map<String, Any>? = null) {
        send(eventName, params)
    }

    private fun send(eventName: String, params: Map<String, Any?>?) {
    }
}
