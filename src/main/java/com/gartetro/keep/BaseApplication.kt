/*
 * Application startup that runs only in the main process. It installs a crash handler, then brings
 * up preferences, logging, configuration, data sources, crash reporting, the event bus, routing
 * and analytics in a fixed order. Later steps read state set by earlier ones: hosts, the logger
 * user id and the Crashlytics identity all come from PreferenceManager, so PreferenceManager.init
 * must run before them. Subclasses can change the Router and KRouter module lists and turn off the
 * global feedback interceptor.
 */
package com.gartetro.keep

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.chenenyu.router.Configuration
import com.chenenyu.router.Router
import com.crashlytics.android.Crashlytics
import com.gartetro.framework.KRouter
import com.gartetro.keep.app.AppLifecycleManager
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.AppInfo
import com.gartetro.keep.common.utils.CrypLib
import com.gartetro.keep.common.utils.ProcessUtils
import com.gartetro.keep.config.AppConfigProvider
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.local.LocalDataManager
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.DomainInitializer
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.common.utils.NetworkUtils
import com.gartetro.keep.domain.utils.crash.CrashHandler
import com.gartetro.keep.fitnessdata.FitnessDataRecorder
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.intl.analytics.BranchEventTracker
import com.gartetro.keep.intl.analytics.api.config.AnalyticsConfigBuilder
import com.gartetro.keep.logger.AppLogger
import com.gartetro.keep.notification.utils.NotificationHelper
import com.gartetro.keep.notification.utils.NotificationPermissionUtils
import com.gartetro.keep.schema.LastPathSchemeMatcher
import com.gartetro.keep.social.SocialModule
import com.gartetro.keep.utils.AppUtils
import com.gartetro.keep.utils.TrainMusicMigrator
import io.fabric.sdk.android.Fabric
import de.greenrobot.event.EventBus
import java.util.HashMap

/**
 * BaseApplication
 *
 * 应用基类
 *
 */
abstract class BaseApplication : Application() {

    /**
     * This holds AppConstants.IS_RELEASE. The debuggable and logger flags below receive
     * !debugMode, while RestDataSource receives debugMode itself.
     */
    private var debugMode = AppConstants.IS_RELEASE

    override fun onCreate() {
        super.onCreate()

        // Secondary processes return here and skip every step below.
        if (!ProcessUtils.isMainProcess(applicationContext)) {
            return
        }

        // Installed before anything else, so failures in the rest of onCreate reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(
                CrashHandler(this) as Thread.UncaughtExceptionHandler?)
        //初始化环境设置
        AppEnvironment.detectApp(applicationContext)
        //init preference manager
        PreferenceManager.init(applicationContext)
        //logger
        AppLogger.init(!debugMode, applicationContext)
        AppInfo.init(applicationContext)
        AppConfigProvider.init(applicationContext)
        StartupManager.getInstance().start()
        LanguageUtil.init()

        // This reads the stored host config, so it has to come after PreferenceManager.init.
        UrlConfig.applyDebugHosts(!debugMode, PreferenceManager.systemDataProvider.hostConfig)

        //初始化核心组件
        initCoreServices()
        // This runs after initCoreServices and reads the user name and id from preferences.
        initCrashReporting()

        initEventBus()
        BranchEventTracker.init(applicationContext)
        NotificationHelper.init(applicationContext)
        TrainMusicMigrator.handleVersionUpgrade(applicationContext)
        NetworkUtils.init(applicationContext)
        AppUtils.init()
        SocialModule.init(applicationContext)
        //for router
        initRouter()
        // FitnessDataRecorder receives the Application itself rather than applicationContext.
        FitnessDataRecorder.init(this)
        // Analytics starts last, so the launch events go out after routing and the other modules
        // are ready.
        initAnalytics()

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this)
    }

    private fun initEventBus() {
        // CrypLib is initialized here, before the event bus is set up.
        CrypLib.init(applicationContext)
        try {
            // installDefaultEventBus throws if a default bus already exists. The catch swallows
            // any Throwable, so startup carries on.
            EventBus.builder().throwSubscriberException(!debugMode).installDefaultEventBus()
        } catch (throwable: Throwable) {
        }

    }

    /**
     * initCoreServices
     *
     * 初始化核心组件
     */
    private fun initCoreServices() {
        LocalDataManager.init(applicationContext)
        RestDataSource.init(this, debugMode, AppConfigProvider)

        // DomainInitializer runs after both the local and remote data sources have been
        // initialized.
        DomainInitializer.init(applicationContext)

        //Logger
        AppLogger.setUserId(PreferenceManager.userInfoDataProvider.userId)
    }

    /**
     * initAnalytics
     *
     * 初始化统计
     */
    private fun initAnalytics() {
        AnalyticsTracker.init(
                applicationContext,
                AnalyticsConfigBuilder(AppInfo.getAppVersion(), UrlConfig.getApmUrl(), AppConfigProvider)
                        .setDebuggable(!debugMode)
                        .setUserIdSupplier(UserIdProvider)
                        .setEncryptDataSupplier(EncryptDataProvider)
                        .build()
        )
        // The launch event records notification permission as "on" or "off" under the key "push".
        val launchParams = HashMap<String, Any>()
        launchParams["push"] = if (
        NotificationPermissionUtils.isNotificationEnabled(applicationContext)) "on" else "off"
        AnalyticsTracker.logEvent("AppLaunch", launchParams)
        val deviceParams = HashMap<String, Any>()
        deviceParams["device_type"] = "android_mobile"
        AnalyticsTracker.trackEvent("keep_app_launch", deviceParams)

        // The lifecycle manager starts only after both launch events have been sent.
        AppLifecycleManager.init(this)
    }

    /**
     * initCrashReporting
     *
     * 初始化Crash上报
     */
    private fun initCrashReporting() {

        Fabric.with(Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(!debugMode)
                .build())

        Crashlytics.setUserName(PreferenceManager.userInfoDataProvider.userName)
        Crashlytics.setUserIdentifier(PreferenceManager.userInfoDataProvider.userId)
    }

    /**
     * initRouter
     *
     * 初始化路由
     */
    private fun initRouter() {
        // The Router's module list comes from getRouterModules, which subclasses can override.
        Router.initialize(Configuration.Builder()
                .setDebuggable(!debugMode)
                .registerModules(*getRouterModules())
                .build())

        // Any matchers already registered are cleared before LastPathSchemeMatcher(1) is added.
        Router.clearMatcher()
        Router.registerMatcher(LastPathSchemeMatcher(1))

        if (isFeedbackInterceptorEnabled()) {
            // This interceptor is added for all routes unless a subclass turns it off.
            Router.addGlobalInterceptor(FeedbackRouteInterceptor)
        }

        // KRouter loads its own list, which differs from the Router one: it adds common, commonui,
        // domain-base and analytics, and leaves out datacenter.
        KRouter.loadModules(applicationContext, *getKRouterModules())
    }

    /**
     * Enable global feedback interceptor
     * @return whether enable global feedback interceptor, default enable
     */
    protected open fun isFeedbackInterceptorEnabled(): Boolean {
        return true
    }

    /**
     * 加载组件，使用Router
     *
     * @return 模块名
     */
    protected open fun getRouterModules(): Array<String> {
        return arrayOf("feature-base", "account", "datacenter", "camera", "social")
    }

    /**
     * 加载组件，使用KRouter
     *
     * @return 模块名
     */
    protected open fun getKRouterModules(): Array<String> {
        return arrayOf("common", "commonui", "domain-base", "feature-base", "account", "camera", "social", "analytics")
    }


}
