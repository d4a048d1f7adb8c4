/*
 * Keeps a running count of started activities. After init registers it with the application, each
 * onActivityStarted adds one and each onActivityStopped takes one away, so the count is above zero
 * while any activity is started.
 */
package com.gartetro.keep.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 根据已启动的 Activity 数量判断应用是否在前台
 */
object AppLifecycleManager : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    /**
     * Call this before any activity starts, or stops of activities started earlier push the count
     * below zero.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
