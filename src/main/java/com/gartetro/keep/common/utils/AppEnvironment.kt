/*
 * Records which app variant is running. detectApp sets currentApp from the context's package name
 * and caches three flags, which the is-properties read. Until detectApp runs, currentApp is
 * App.training but every flag is false.
 */
package com.gartetro.keep.common.utils

import android.content.Context

/**
 * 环境类，定义当前 app 对应的运行时数据
 *
 */
object AppEnvironment {

    var currentApp: App = App.training
        private set

    val currentAppPackage: String
        get() = currentApp.packageName

    val currentAppName: String
        get() = currentApp.name

    val isTraining: Boolean
        get() = training

    val isYoga: Boolean
        get() = yoga

    val isWomen: Boolean
        get() = women

    private var training = false
    private var yoga = false
    private var women = false

    /**
     * 根据当前包名检测当前 app
     */
    fun detectApp(context: Context) {
        val pkgName = context.packageName
        for (app in App.values()) {
            // The first entry in App.values() order whose packageName is a substring of pkgName
            // wins; with no match, currentApp keeps its previous value.
            if (pkgName.contains(app.packageName)) {
                currentApp = app
                break
            }
        }
        training = App.training == currentApp
        yoga = App.yoga == currentApp
        women = App.women == currentApp
    }
}
