/*
 * Remembers the last status bar mode so StatusBarUtil is called only when the mode changes. reset
 * clears the remembered mode, so the next light or dark call is always applied.
 */
package com.gartetro.keep.utils

import android.app.Activity
import com.jaeger.library.StatusBarUtil

object StatusBarHelper {

    /**
     * Starts as dark, so setDarkStatusBar does nothing until a light call or reset comes first.
     */
    private var statusBarMode = "dark"

    fun setLightStatusBar(activity: Activity) {
        if (statusBarMode != "light") {
            statusBarMode = "light"
            StatusBarUtil.setLightMode(activity)
        }
    }

    fun setDarkStatusBar(activity: Activity) {
        if (statusBarMode != "dark") {
            statusBarMode = "dark"
            StatusBarUtil.setDarkMode(activity)
        }
    }

    fun reset() {
        statusBarMode = ""
    }
}
