/*
 * Keeps the name of the TV screen in front, for the analytics of the page a user is on: each
 * activity that resumes becomes the current page.
 */
package com.gartetro.androidtv.base.page

import android.app.Activity
import android.app.Application
import android.os.Bundle

object PageInfoManager : Application.ActivityLifecycleCallbacks {

    var currentPage: String = ""
        private set

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        currentPage = activity.javaClass.simpleName
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
