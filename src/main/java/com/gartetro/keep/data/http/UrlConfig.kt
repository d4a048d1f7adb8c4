/*
 * Builds the base URLs for the api, show and apm hosts from the running app and the debug state.
 * Without an override each URL follows one fixed pattern, and only the api host carries an
 * app-specific suffix. applyDebugHosts can store explicit hosts, which are then returned exactly
 * as given. The no-argument getters read the state that applyDebugHosts stores.
 */
package com.gartetro.keep.data.http

import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.data.model.common.DebugHostEntity

object UrlConfig {

    /**
     * Set once from AppEnvironment.currentApp when the object is first used, and included only in
     * api URLs.
     */
    private val suffix: String
    private var apiHost: String? = null
    private var showHost: String? = null
    private var apmHost: String? = null
    private var debugMode: Boolean = false

    init {

        when (AppEnvironment.currentApp) {
            App.women -> suffix = "-women"
            App.yoga -> suffix = "-yoga"
            else -> suffix = ""
        }
    }

    /**
     * debugMode is stored on every call, but the hosts change only when debugMode is true and
     * entity.apis is non-null; otherwise earlier hosts stay as they were.
     */
    fun applyDebugHosts(debugMode: Boolean, entity: DebugHostEntity?) {
        this.debugMode = debugMode
        if (debugMode && entity != null) {
            val hostEntity = entity.apis
            if (hostEntity != null) {
                this.apiHost = hostEntity.api
                this.showHost = hostEntity.show
                this.apmHost = hostEntity.apm
            }
        }
    }

    fun getApiUrl(): String {
        return getApiUrl(debugMode, apiHost)
    }

    fun getApiUrl(debug: Boolean, host: String?): String {
        return buildUrl(host, suffix, "api", debug)
    }

    fun getShowUrl(): String {
        return getShowUrl(debugMode, showHost)
    }

    fun getShowUrl(debug: Boolean, host: String?): String {
        return buildUrl(host, "", "show", debug)
    }

    fun getApmUrl() :String {
        return getApmUrl(debugMode, apmHost)
    }

    fun getApmUrl(debug: Boolean, host: String?): String {
        return buildUrl(host, "", "apm", debug)
    }

    /**
     * The file storage's upload host (host and port) in a non-release build with a debug API host:
     * uploads follow the API there. Null otherwise.
     */
    fun getDebugUploadHost(): String? {
        return if (debugMode && !apiHost.isNullOrEmpty()) java.net.URI.create(apiHost).authority else null
    }

    /**
     * The host of the links the app shares, which the schema router turns back into keepintl:// links.
     */
    fun getShareShowUrl(): String {
        return getShowUrl()
    }

    fun getTosUrl() : String {
        return getShowUrl() + "tos"
    }

    fun getPrivacyUrl() : String {
        return getShowUrl() + "privacy"
    }

    private fun buildUrl(host: String?, appSuffix: String, service: String, debugMode: Boolean): String {
        if (host != null && !host.isEmpty()) {
            return host
        }

        return (if (debugMode) "http://" else "https://") + service + appSuffix + (if (debugMode) ".pre" else "") + ".fitapp.example/"
    }
}
