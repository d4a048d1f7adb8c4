package com.gartetro.keep.commonui

import android.view.View
import com.gartetro.keep.common.utils.AppEnvironment

/**
 * Gives a screen's root the app's own background (yoga green, training purple).
 */
object ViewStyler {
    fun style(view: View) {
        view.setBackgroundResource(if (AppEnvironment.isYoga) R.drawable.bg_yoga_green_gradient else R.drawable.bg_purple_gradient)
    }
}
