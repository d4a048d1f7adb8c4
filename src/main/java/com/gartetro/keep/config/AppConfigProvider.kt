/*
 * Builds the header map attached to API requests: user id, device id, app name and version, OS and
 * device details, screen size, locale and time zone. When a token is stored, it also adds a bearer
 * Authorization header. init must run before getHeaders, because context is lateinit and reading
 * it earlier throws. The device id, manufacturer and model are URL-encoded as UTF-8.
 */
package com.gartetro.keep.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.gartetro.keep.common.provider.RequestHeaderProvider
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.AppInfo
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.LanguageUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone

/**
 * 手机端公共请求头
 */
@SuppressLint("StaticFieldLeak", "HardwareIds")
object AppConfigProvider : RequestHeaderProvider {

    private lateinit var context: Context

    /**
     * The device id a debug build sends in place of the device's own; empty for the device's.
     */
    private var debugDeviceId = ""

    fun init(context: Context) {
        // Only the application context is kept, so this singleton holds no activity.
        this.context = context.applicationContext
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val displayMetrics = context.resources.displayMetrics
        // A missing user id is sent as an empty header rather than left out, unlike Authorization
        // below.
        headers["x-user-id"] = PreferenceManager.userInfoDataProvider.userId ?: ""
        headers["x-device-id"] = encodeValue(deviceId.lowercase())
        headers["x-app-type"] = AppEnvironment.currentAppName
        headers["x-version-name"] = AppInfo.getAppVersion()
        headers["x-os"] = "Android"
        headers["x-os-version"] = Build.VERSION.RELEASE ?: ""
        headers["x-manufacturer"] = encodeValue(Build.MANUFACTURER ?: "")
        headers["x-model"] = encodeValue(Build.MODEL ?: "")
        headers["x-screen-height"] = displayMetrics.heightPixels.toString()
        headers["x-screen-width"] = displayMetrics.widthPixels.toString()
        headers["x-locale"] = LanguageUtil.getLocale().toLanguageTag()
        headers["x-keep-timezone"] = TimeZone.getDefault().id
        val token = PreferenceManager.userInfoDataProvider.token
        if (!TextUtils.isEmpty(token)) {
            headers["Authorization"] = "Bearer $token"
        }
        return headers
    }

    fun setDeviceId(deviceId: String?) {
        debugDeviceId = deviceId ?: ""
    }

    private val deviceId: String
        get() = debugDeviceId.ifEmpty { null } ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private fun encodeValue(value: String): String {
        return try {
            // URLEncoder also turns spaces into '+', so a model named "Pixel 7" is sent as
            // "Pixel+7".
            URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }
}
