/*
 * Application entry point that brings up shared services once per process, before any screen runs.
 * onCreate calls the setup steps in a fixed order: data storage and routing first, then providers
 * and the HTTP client, crash reporting, other libraries, social login, domain setup, analytics,
 * and finally the app's locale. Later steps read state set by earlier ones, such as user info from
 * PreferenceManager and the API hosts from UrlConfig, so reordering the calls can leave a step reading
 * state that is not yet set. Every step shares the single application context held in the context
 * field.
 */
package com.gartetro.tv.yoga.intl

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDex
import android.text.TextUtils
import com.chenenyu.router.Configuration
import com.chenenyu.router.Router
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartetro.androidtv.base.page.PageInfoManager
import com.gartetro.framework.KRouter
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.AppInfo
import com.gartetro.keep.common.utils.CrypLib
import com.gartetro.keep.common.utils.crypto.StringDecoder
import com.gartetro.keep.config.AppConfigProvider
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.local.LocalDataManager
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.download.DownloadManager
import com.gartetro.keep.domain.utils.DomainInitializer
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.intl.analytics.api.EncryptDataSupplier
import com.gartetro.keep.intl.analytics.api.UserIdSupplier
import com.gartetro.keep.intl.analytics.api.config.AnalyticsConfigBuilder
import com.gartetro.keep.utils.TrainMusicMigrator
import com.liulishuo.filedownloader.FileDownloader
import io.fabric.sdk.android.Fabric

/**
 * Application of TVYogaApplication.
 *
 */

open class TVYogaApplication : Application() {
    /**
     * Set at the start of onCreate; every init helper reads it, so each helper must run after that
     * assignment.
     */
    private lateinit var context: Context

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by all the setup that follows.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        context = applicationContext

        // Runs first because later steps read user info and config from PreferenceManager.
        PreferenceManager.init(context)
        LocalDataManager.init(context)

        KRouter.loadModules(context, "common", "commonui", "domain-base")
        // The session detail's Start opens the shared player by its route (keepintl://workout/training).
        Router.initialize(Configuration.Builder().setDebuggable(!AppConstants.IS_RELEASE).registerModules("feature-yoga").build())

        initProviders()

        initCrashSDK()

        initLibs()

        initSocial()

        DomainInitializer.init(context)

        initAnalyticsLib()

        LanguageUtil.init()

    }

    private fun initLibs() {
        CrypLib.init(context)

        FileDownloader.setup(context)
    }

    private fun initProviders() {
        AppEnvironment.detectApp(context)
        AppInfo.init(context)
        FileDirs.init(context)

        DownloadManager.init(context)

        // Api Config
        UrlConfig.applyDebugHosts(!AppConstants.IS_RELEASE, PreferenceManager.systemDataProvider.hostConfig)

        // Share Context
        AppConfigProvider.init(context)

        // Comes after UrlConfig.applyDebugHosts and AppConfigProvider.init, so both are in place
        // when the client is initialised with that header provider.
        RestDataSource.init(this, AppConstants.IS_RELEASE, AppConfigProvider)

        TrainMusicMigrator.handleVersionUpgrade(context)
    }

    private fun initAnalyticsLib() {
        val config = AnalyticsConfigBuilder(
            AppInfo.getAppVersion(),
            UrlConfig.getApmUrl(),
            AppConfigProvider
        ).setDebuggable(!AppConstants.IS_RELEASE)
            .setUserIdSupplier(object : UserIdSupplier {
                // Falls back to an empty string when the stored user id is null or empty, so the
                // provider never returns null.
                override fun getUserId(): String {
                    val userId = PreferenceManager.userInfoDataProvider.userId
                    if (TextUtils.isEmpty(userId)) {
                        return ""
                    }
                    return userId
                }
            })
            .setEncryptDataSupplier(object : EncryptDataSupplier {
                override fun getEncryptData(data: String): String {
                    return StringDecoder.encode(data)
                }
            }).build()
        AnalyticsTracker.init(context, config)
        PageInfoManager.init(this)
    }

    private fun initCrashSDK() {
        Fabric.with(
            Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(!AppConstants.IS_RELEASE)
                .build()
        )

        // User values are read from PreferenceManager, so this depends on PreferenceManager.init
        // having run earlier in onCreate.

        Crashlytics.setUserName(PreferenceManager.userInfoDataProvider.userName)
        Crashlytics.setUserIdentifier(PreferenceManager.userInfoDataProvider.userId)

        val bundle = Bundle()
        bundle.putString("device_type", "android_tv")
        bundle.putString("app_type", "yoga")

        FirebaseAnalytics.getInstance(context)
            .logEvent("keep_app_launch", bundle)
    }

    private fun initSocial() {
        FacebookSdk.sdkInitialize(applicationContext)
    }
}
