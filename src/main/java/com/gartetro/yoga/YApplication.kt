/*
 * Sets up the application in its main process only, where it sets the app icon and starts remote
 * config through DateUtils.execute. Both the router module list and the KRouter module list add
 * "feature-yoga" to the base list.
 */
package com.gartetro.yoga

import com.gartetro.keep.BaseApplication
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ProcessUtils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.RemoteConfigHelper

open class YApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        // Every other process stops after the base setup.
        if (!ProcessUtils.isMainProcess(applicationContext)) {
            return
        }
        // 初始化基础信息
        AppConstants.appIconRes = R.mipmap.ic_launcher

        initRemoteConfig()
    }


    private fun initRemoteConfig() {
        // Initializes RemoteConfigHelper with the common config provider, run through
        // DateUtils.execute.
        DateUtils.execute { RemoteConfigHelper.init(PreferenceManager.commonConfigProvider) }
    }

    override fun getRouterModules(): Array<String> {
        return super.getRouterModules() + arrayOf("feature-yoga")
    }

    override fun getKRouterModules(): Array<String> {
        return super.getKRouterModules() + arrayOf("feature-yoga")
    }
}
