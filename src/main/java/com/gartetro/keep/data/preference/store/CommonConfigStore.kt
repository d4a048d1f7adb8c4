/*
 * Holds app-wide config values in memory and persists them to a private SharedPreferences file.
 * The constructor opens the file and calls load, so each field holds a stored value or a default
 * as soon as the object exists. List fields are stored as JSON strings through GsonUtils and
 * parsed back with one shared list type. Callers change the fields and then call save, because
 * nothing is written until then.
 */
package com.gartetro.keep.data.preference.store

import android.content.Context
import android.text.TextUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.preference.BasePreference
import java.util.Arrays

/**
 * 通用配置
 */
class CommonConfigStore internal constructor(context: Context) : BasePreference() {

    /**
     * Written back by save only when non-empty, so setting it to null or an empty string leaves
     * the previously stored value in place.
     */
    var playerConfig: String? = null

    /**
     * Only load assigns this; callers can read it but cannot replace it.
     */
    var imageHosts: List<String>? = null
        private set

    var videoHosts: List<String>? = null

    var phoneRegisterWhiteList: List<String>? = null

    var adsWhiteList: List<String>? = null

    var registerRedirectSchema: String? = null

    var shareConfig: String? = null

    var planGuidingDistinct: Boolean = false

    init {
        preferences = context.getSharedPreferences("common_config_sharepererence", Context.MODE_PRIVATE)
        load()
    }

    /**
     * Puts all fields into one editor and applies it asynchronously, so the preferences object
     * sees the new values at once while the disk write finishes later.
     */
    fun save() {
        val editor = preferences.edit()
        // 播放器配置
        if (!TextUtils.isEmpty(playerConfig)) {
            editor.putString("android_player_config", playerConfig)
        }
        // 图片host list
        editor.putString("image_host_list", GsonUtils.toJson(imageHosts))
        editor.putString("video_host_list", GsonUtils.toJson(videoHosts))
        editor.putString("ads_white_list", GsonUtils.toJson(adsWhiteList))
        editor.putString("phone_register_white_list", GsonUtils.toJson(phoneRegisterWhiteList))
        editor.putString("register_redirect_schema", registerRedirectSchema)
        editor.putString("share_config", shareConfig)
        editor.putBoolean("plan_guiding_distinct", planGuidingDistinct)
        editor.apply()
    }

    override fun load() {
        // 播放器的配置
        playerConfig = preferences.getString("android_player_config", null)
        // 图片的host list
        val hostType = StringListToken().type
        // A missing or empty JSON value falls back to the built-in host list instead of leaving
        // the field null.
        val imageJson = preferences.getString("image_host_list", null)
        imageHosts = if (imageJson.isNullOrEmpty()) {
            defaultImageHosts()
        } else {
            GsonUtils.fromJson(imageJson, hostType)
        }

        val videoJson = preferences.getString("video_host_list", null)
        videoHosts = if (videoJson.isNullOrEmpty()) {
            defaultImageHosts()
        } else {
            GsonUtils.fromJson(videoJson, hostType)
        }
        // Unlike the host lists, a missing key assigns nothing here, so the field keeps its
        // previous value, which is null on the first load.
        preferences.getString("ads_white_list", null)?.let {
            adsWhiteList = GsonUtils.fromJson(it, hostType)
        }

        preferences.getString("phone_register_white_list", null)?.let {
            phoneRegisterWhiteList = GsonUtils.fromJson(it, hostType)
        }
        registerRedirectSchema = preferences.getString("register_redirect_schema", "keepintl://main/plan")
        shareConfig = preferences.getString("share_config", defaultShareConfig())
        planGuidingDistinct = preferences.getBoolean("plan_guiding_distinct", false)
    }

    private fun defaultImageHosts(): List<String> {
        return Arrays.asList("http://static1.cdn.example", "https://static1.cdn.example")
    }

    public override fun release() {
    }

    /**
     * Changes only the in-memory value; call save to persist it.
     */
    fun resetShareConfig() {
        shareConfig = defaultShareConfig()
    }

    /**
     * A JSON object keyed by region codes plus DEF, where each value is an ordered,
     * comma-separated list of share channel names.
     */
    private fun defaultShareConfig(): String {
        return "{" +
                "\"DEF\":\"Whatsapp,Facebook,Twitter,SMS,Email,More\"," +
                "\"US\":\"Whatsapp,Snapchat,Facebook,Twitter,Messenger,SMS,Email,More\"," +
                "\"CN\":\"Wechat,QQ,SMS,Email,More\"," +
                "\"KR\":\"Kakao,Line,Facebook,SMS,Email,More\"," +
                "\"JP\":\"Line,Facebook,SMS,Email,More\"," +
                "\"RU\":\"VK,Whatsapp,Facebook,SMS,Email,More\"" +
                "}"
    }
}
