package com.gartetro.keep.common.utils

import com.gartetro.keep.common.config.AppConstants

/**
 * Differences between the distribution channels of the app.
 */
object ChannelUtils {

    /**
     * The other apps are offered only where the app is distributed overseas.
     */
    @JvmStatic
    fun isMoreAppsHidden(): Boolean = !AppConstants.isOversea
}
