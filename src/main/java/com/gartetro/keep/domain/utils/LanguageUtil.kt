/*
 * Keeps the app's locale, built from the saved language tag, and makes it the JVM default. init
 * records the system locale and must run after PreferenceManager is ready. changeLanguage saves a
 * new tag and switches at once, and applyLocale pushes the locale into a context's resources.
 */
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
        // Read before setDefault below replaces it; in the other order, the app locale would be
        // taken as the system one.
        systemLocale = Locale.getDefault()
        appLocale = parseLocale(PreferenceManager.notDeleteWhenLogoutDataProvider.userLanguage)
        Locale.setDefault(appLocale)
    }

    @JvmStatic
    fun getLocale(): Locale = appLocale

    /**
     * Prefers the locale in the context's configuration and falls back to the app locale when
     * DateUtils gives null.
     */
    @JvmStatic
    fun getLocale(context: Context): Locale = DateUtils.getLocale(context.resources.configuration) ?: appLocale

    @JvmStatic
    fun getCountry(context: Context): String = getLocale(context).country

    fun isLanguage(lang: String): Boolean = appLocale.language == lang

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
        // For example, "pt-BR" gives Locale("pt", "BR"), "en" gives an empty country, and
        // "auto-US" or an empty tag gives the system locale.
        return Locale(language, parts.getOrNull(1) ?: "")
    }

    /**
     * The app's languages; AUTO follows the system language.
     */
    enum class LanguageType(val lang: String, val country: String, val displayLang: String) {
        /**
         * Its tag "auto-US" parses to the system locale, because the language part is "auto".
         */
        AUTO("auto", "US", ""),
        ENGLISH("en", "US", "English"),
        GERMAN("de", "DE", "Deutsch"),
        SPANISH("es", "ES", "Español"),
        FRENCH("fr", "FR", "Français"),
        PORTUGUESE("pt", "BR", "Português"),
        RUSSIAN("ru", "RU", "Русский"),
        JAPANESE("ja", "JP", "日本語"),
        KOREAN("ko", "KR", "한국어")
    }

    @JvmStatic
    fun getSupportedLanguages(): List<LanguageType> = LanguageType.values().toList()

    /**
     * The saved language as "lang-country", e.g. "en-US" or "auto-US".
     */
    @JvmStatic
    fun getCurrentLanguageTag(): String = PreferenceManager.notDeleteWhenLogoutDataProvider.userLanguage

    /**
     * Saves the language ("lang-country") and makes it the app's locale.
     */
    @JvmStatic
    fun changeLanguage(languageTag: String) {
        PreferenceManager.notDeleteWhenLogoutDataProvider.userLanguage = languageTag
        PreferenceManager.notDeleteWhenLogoutDataProvider.save()
        appLocale = parseLocale(languageTag)
        // Resources of existing contexts keep their old locale until applyLocale is called on
        // them.
        Locale.setDefault(appLocale)
    }
}
