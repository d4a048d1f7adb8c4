package com.gartetro.keep.intl.analytics.api.config

import com.gartetro.keep.common.provider.RequestHeaderProvider
import com.gartetro.keep.intl.analytics.api.EncryptDataSupplier
import com.gartetro.keep.intl.analytics.api.UserIdSupplier

/**
 * What AnalyticsTracker needs to send events: the app version, the collector's url, the request
 * headers, and the suppliers of the user id and of the payload encryption.
 */
class AnalyticsConfig(
        val appVersion: String,
        val apmUrl: String,
        val headerProvider: RequestHeaderProvider,
        val debuggable: Boolean,
        val userIdSupplier: UserIdSupplier?,
        val encryptDataSupplier: EncryptDataSupplier?
)
