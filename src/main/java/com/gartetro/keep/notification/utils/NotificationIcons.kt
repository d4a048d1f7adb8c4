/*
 * The private constructor leaves the companion's instance as the only object, and its small icon
 * is always one fixed drawable.
 */
package com.gartetro.keep.notification.utils

import androidx.annotation.DrawableRes
import com.gartetro.keep.featurebase.R

/**
 * The icons of the app's notifications.
 */
class NotificationIcons private constructor() {

    @DrawableRes
    fun getSmallIcon(): Int {
        return R.drawable.ic_notification_small
    }

    companion object {
        /**
         * The single shared instance callers reach through the companion.
         */
        val instance = NotificationIcons()
    }
}
