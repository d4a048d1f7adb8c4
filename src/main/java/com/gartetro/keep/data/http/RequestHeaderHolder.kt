package com.gartetro.keep.data.http

import android.content.Context
import com.gartetro.keep.common.provider.RequestHeaderProvider

/**
 * Holds the provider of the app's request headers for RequestHeaderForwarder; when not enabled it
 * hands out no headers.
 */
class RequestHeaderHolder(private val enabled: Boolean, context: Context) {

    private var requestHeaderProvider: RequestHeaderProvider? = null

    fun setRequestHeaderProvider(provider: RequestHeaderProvider) {
        requestHeaderProvider = provider
    }

    fun getHeaders(): Map<String, String> {
        return if (enabled) requestHeaderProvider?.getHeaders() ?: emptyMap() else emptyMap()
    }
}
