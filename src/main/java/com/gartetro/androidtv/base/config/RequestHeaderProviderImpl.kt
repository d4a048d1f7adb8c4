/*
 * Builds the HTTP headers sent with each request from user, device, app and locale details. The
 * singleton's context must be set before the first headers call, which creates systemInfo once and
 * reuses it afterwards. headers takes the common map from buildHeaders, then adds a Bearer
 * Authorization entry only when a token is stored.
 */
package com.gartetro.androidtv.base.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils

import com.gartetro.keep.common.manager.ActivityCacheManager
import com.gartetro.keep.common.network.RequestHeaderProvider
import com.gartetro.keep.common.utils.ChannelUtil
import com.gartetro.keep.common.utils.ModeManager
import com.gartetro.keep.data.preference.SharedPreferenceProvider
import com.gartetro.keep.domain.utils.ActivityBinder
import com.gartetro.keep.domain.utils.DeviceInfo
import com.gartetro.keep.domain.utils.SystemUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap
import java.util.TimeZone

/**
 * The object keeps a Context in a static field for the whole process; the annotation silences the
 * lint warning about that.
 */
@SuppressLint("StaticFieldLeak")
object RequestHeaderProviderImpl : RequestHeaderProvider {
    /**
     * Must be assigned before the first headers call, or creating systemInfo and reading the
     * region throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private var logEnabled: Boolean = false
    private var systemInfo: RequestHeaderProvider.SystemInfo? = null
    private var cachedDeviceId: String? = null

    private val deviceId: String
        get() {
            // The cached id is used only when no forced refresh is pending and the id is
            // non-empty; otherwise DeviceInfo is queried on every read.
            return if (!ActivityCacheManager.forceRefresh && !TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId!!
            } else {
                DeviceInfo.deviceId()
            }
        }

    private val localeHeader: String
        get() {
            val defaultLocal = Resources.getSystem().configuration
            val locale = ActivityBinder.getLocale(defaultLocal)
            var scripts = ""
            if (locale != null) {
                // Locale.script exists only from API 21, so older systems leave the middle part
                // empty: language en with region US gives en--US.
                if (android.os.Build.VERSION.SDK_INT >= 
                        android.os.Build.VERSION_CODES.LOLLIPOP) {
                    scripts = locale.script
                }
            }
            return if (locale != null) locale.language + "-" + scripts + "-" + ActivityBinder.region(context)
            else ""
        }

    /**
     * Reads systemInfo with !!, so it is valid only after buildHeaders has created it. The string
     * takes the form Keep versionName/os osVersion-versionCode manufacturer model.
     */
    private val userAgent: String
        get() = "Keep " + systemInfo!!.versionName + "/" + systemInfo!!.os + " " +
                systemInfo!!.osVersion + "-" + systemInfo!!.versionCode + " " +
                systemInfo!!.manufacturer + " " + systemInfo!!.model

    override fun headers(): Map<String, String> {
        val headers = buildHeaders()
        val token = SharedPreferenceProvider.userInfoDataProvider.token
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Bearer $token")
        }
        return headers
    }

    private fun buildHeaders(): MutableMap<String, String> {
        if (systemInfo == null) {
            systemInfo = RequestHeaderProvider.SystemInfo(context, "androidTv")
        }
        val headers = HashMap<String, String>()
        val userId = SharedPreferenceProvider.userInfoDataProvider.userId
        // The user id is sent as stored, without URL encoding, while the device id below is
        // lowercased and then encoded.
        headers.put("x-user-id", userId)
        headers.put("x-device-id", encodeValue(deviceId.toLowerCase()))
        headers.put("x-is-new-device", DeviceInfo.isNewDevice().toString())
        headers.put("x-version-name", systemInfo!!.versionName)
        headers.put("x-version-code", systemInfo!!.versionCode.toString())
        headers.put("x-channel", ChannelUtil.getChannel())
        headers.put("x-manufacturer", encodeValue(systemInfo!!.manufacturer))
        headers.put("x-model", SystemUtils.getEncodeModel())
        headers.put("x-os", systemInfo!!.os)
        headers.put("x-os-version", systemInfo!!.osVersion)
        headers.put("x-screen-height", systemInfo!!.screenHeight.toString())
        headers.put("x-screen-width", systemInfo!!.screenWidth.toString())
        headers.put("x-locale", localeHeader)
        headers.put("x-lcid", ActivityBinder.lcid())
        // URLEncoder turns the spaces in the agent string into plus signs, so the header carries
        // no raw spaces.
        headers.put("User-Agent", encodeValue(userAgent))
        val tz = TimeZone.getDefault()
        val tzId = tz.id
        // A default zone reported as plain GMT or with an empty id is sent as Asia/Shanghai; any
        // other id, such as Europe/Berlin, is sent unchanged.
        val timeZone = if ("GMT" != tzId && !TextUtils.isEmpty(tzId)) tzId else "Asia/Shanghai"
        headers.put("x-keep-timezone", timeZone)
        headers.put("x-app-type", ModeManager.appType())
        applyHeaders(headers)
        return headers
    }

    /**
     * Form-encodes the value as UTF-8. If the charset were rejected, the header gets an empty
     * string rather than failing the request.
     */
    private fun encodeValue(value: String): String {
        var result: String
        try {
            result = URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            result = ""
        }
        return result
    }

    private fun applyHeaders(headers: Map<String, String>) {
        if (logEnabled) {
            return
        }
    }
}
