package com.gartetro.keep.domain.utils

import android.content.Context
import android.content.res.Configuration
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.preference.PreferenceManager
import java.util.Locale

/**
 * 应用语言。用户选择的语言以 "language-region" 保存，language 为 auto 时跟随系统
 */
object LanguageUtil {

    private const val AUTO = "auto"

    private var systemLocale: Locale = Locale.getDefault()

    private var appLocale: Locale = Locale.getDefault()

    /**
     * 读取用户选择的语言并设为默认语言，需在 PreferenceManager 初始化之后调用
     */
    @JvmStatic
    fun init() {
        systemLocale = Locale.getDefault()
        appLocale = parseLocale(PreferenceManager.notDeleteWhenLogoutDataProvider.userLanguage)
        Locale.setDefault(appLocale)
    }

    @JvmStatic
    fun getLocale(): Locale = appLocale

    @JvmStatic
    fun getLocale(context: Context): Locale = DateUtils.getLocale(context.resources.configuration) ?: appLocale

    @JvmStatic
    fun getCountry(context: Context): String = getLocale(context).country

    /**
     * 把应用语言应用到 context 的资源配置上
     */
    @JvmStatic
    fun applyLocale(context: Context) {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(appLocale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    private fun parseLocale(languageTag: String?): Locale {
        val parts = languageTag?.split("-") ?: emptyList()
        val language = parts.getOrNull(0)
        if (language.isNullOrEmpty() || language == AUTO) {
            return systemLocale
        }
        return Locale(language, parts.getOrNull(1) ?: "")
    }
}
