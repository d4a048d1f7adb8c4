/*
 * Collects the optional AnalyticsConfig settings on top of the three values the constructor
 * requires. Each setter returns the builder so calls can be chained, and build copies the current
 * values into a new AnalyticsConfig.
 */
package com.gartetro.keep.intl.analytics.api.config

import com.gartetro.keep.common.provider.RequestHeaderProvider
import com.gartetro.keep.intl.analytics.api.EncryptDataSupplier
import com.gartetro.keep.intl.analytics.api.UserIdSupplier

class AnalyticsConfigBuilder(
        private val appVersion: String,
        private val apmUrl: String,
        private val headerProvider: RequestHeaderProvider
) {
    /**
     * Without a setter call, build passes false and null suppliers.
     */
    private var debuggable = false
    private var userIdSupplier: UserIdSupplier? = null
    private var encryptDataSupplier: EncryptDataSupplier? = null

    fun setDebuggable(debuggable: Boolean): AnalyticsConfigBuilder {
        this.debuggable = debuggable
        return this
    }

    fun setUserIdSupplier(supplier: UserIdSupplier): AnalyticsConfigBuilder {
        userIdSupplier = supplier
        return this
    }

    fun setEncryptDataSupplier(supplier: EncryptDataSupplier): AnalyticsConfigBuilder {
        encryptDataSupplier = supplier
        return this
    }

    fun build(): AnalyticsConfig {
        return AnalyticsConfig(appVersion, apmUrl, headerProvider, debuggable, userIdSupplier, encryptDataSupplier)
    }
}
