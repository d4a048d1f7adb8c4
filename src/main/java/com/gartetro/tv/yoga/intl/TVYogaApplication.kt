/*
 * Application entry point that brings up shared services once per process, before any screen runs.
 * onCreate calls the setup steps in a fixed order: data storage and routing first, then providers
 * and the HTTP client, crash reporting, other libraries, social login, domain setup, analytics,
 * and finally activity binding. Later steps read state set by earlier ones, such as user info from
 * DataComponent and the signature from ApiConfig, so reordering the calls can leave a step reading
 * state that is not yet set. Every step shares the single application context held in the context
 * field.
 */
package com.gartetro.tv.yoga.intl

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.multidex.MultiDex
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartetro.androidtv.base.config.RequestHeaderProviderImpl
import com.gartetro.androidtv.base.page.PageInfoManager
import com.gartetro.androidtv.base.utils.UpdateUtils
import com.gartetro.framework.KRouter
import com.gartetro.keep.common.app.ActivityCacheManager
import com.gartetro.keep.common.utils.CommonUtils
import com.gartetro.keep.common.utils.CrypLib
import com.gartetro.keep.common.utils.ModeManager
import com.gartetro.keep.common.utils.security.EncryptUtils
import com.gartetro.keep.data.http.ApiClient
import com.gartetro.keep.data.http.ApiConfig
import com.gartetro.keep.data.provider.DataComponent
import com.gartetro.keep.domain.download.DownloadManager
import com.gartetro.keep.domain.setup.ActivityBinder
import com.gartetro.keep.domain.setup.DomainInitializer
import com.gartetro.keep.domain.setup.resource.ResourcePaths
import com.gartetro.keep.intl.analytics.AnalyticsManager
import com.gartetro.keep.intl.analytics.config.AnalyticsConfig
import com.gartetro.keep.intl.analytics.config.EncryptProvider
import com.gartetro.keep.intl.analytics.config.UserIdProvider
import com.liulishuo.filedownloader.FileDownloader
import io.fabric.sdk.android.Fabric

/**
 * Application of TVYogaApplication.
 *
 */

class TVYogaApplication : Application() {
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

        // Runs first because later steps read user info and config from DataComponent.
        DataComponent.init(context)

        KRouter.init(context, "common", "commonui", "domain-base")

        initProviders()

        initCrashSDK()

        initLibs()

        initSocial()

        DomainInitializer.init(context)

        initAnalyticsLib()

        ActivityBinder.bind()

    }

    private fun initLibs() {
        CrypLib.init(context)

        FileDownloader.a(context)
    }

    private fun initProviders() {
        ModeManager.init(context)
        CommonUtils.init(context)
        ResourcePaths.init(context)
        DownloadManager.init(context)

        // Api Config
        ApiConfig.setConfig(!ActivityCacheManager.isDebug, DataComponent.getConfig().isHttpsEnabled)

        // Share Context
        RequestHeaderProviderImpl.setContext(context)

        // Comes after ApiConfig.setConfig and RequestHeaderProviderImpl.setContext, so both are in
        // place when the client is initialised with that header provider.
        ApiClient.init(this, ActivityCacheManager.isDebug, RequestHeaderProviderImpl)

        UpdateUtils.updateTrainMusic(context)
    }

    private fun initAnalyticsLib() {
        val config = AnalyticsConfig.AnalyticsConfigBuilder(
            CommonUtils.getDeviceId(),
            ApiConfig.getSignature(),
            RequestHeaderProviderImpl
        ).setDebug(!ActivityCacheManager.isDebug)
            .setUserIdProvider(object : UserIdProvider {
                // Falls back to an empty string when the stored user id is null or empty, so the
                // provider never returns null.
                override fun getUserId(): String {
                    val userId = DataComponent.getUserInfo().userId
                    if (TextUtils.isEmpty(userId)) {
                        return ""
                    }
                    return userId
                }
            })
            .setEncryptProvider(object : EncryptProvider {
                override fun getEncryptData(data: String): String {
                    return EncryptUtils.encrypt(data)
                }
            }).build()
        AnalyticsManager.init(context, config)
        PageInfoManager.init(this)
    }

    private fun initCrashSDK() {
        Fabric.with(
            Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(!ActivityCacheManager.isDebug)
                .build()
        )

        // User values are read from DataComponent, so this depends on DataComponent.init having
        // run earlier in onCreate.
        Crashlytics.b(DataComponent.getUserInfo().userIdentifier)
        Crashlytics.a(DataComponent.getUserInfo().userId)

        val bundle = Bundle()
        bundle.putString("device_type", "android_tv")
        bundle.putString("app_type", "yoga")

        FirebaseAnalytics.getInstance(context)
            .logEvent("keep_app_launch", bundle)
    }

    private fun initSocial() {
        FacebookSdk.a(applicationContext)
    }
}
