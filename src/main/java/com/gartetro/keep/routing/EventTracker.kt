package com.gartetro.keep.routing

import com.gartetro.keep.intl.analytics.AnalyticsTracker

/**
 * Reports page views to analytics under the page's name and remembers the last page shown.
 */
object EventTracker {

    private var currentPage: String? = null

    /**
     * A null event, or one without a page name, is not reported.
     */
    fun track(event: PageEvent?) {
        val name = event?.pageName
        if (name.isNullOrEmpty()) {
            return
        }
        currentPage = name
        val params = HashMap<String, Any>()
        event.params?.forEach { (key, value) -> if (value != null) params[key] = value }
        AnalyticsTracker.trackEvent(name, params)
    }

    fun currentPage(): String? = currentPage
}
