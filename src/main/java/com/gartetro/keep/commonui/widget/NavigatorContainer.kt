package com.gartetro.keep.commonui.widget

/**
 * An activity holding a side navigator that its pages can open (the women app's menu button).
 */
interface NavigatorContainer {
    fun showNavigator()
}
