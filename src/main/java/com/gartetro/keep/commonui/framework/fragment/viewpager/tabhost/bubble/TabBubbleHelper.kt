package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.bubble

import android.view.View

/**
 * A bubble shown over a tab (a child view tagged "tab_bubble") goes away once the tab is
 * selected.
 */
object TabBubbleHelper {
    fun onTabSelected(position: Int, tabView: View, selected: Boolean) {
        if (selected) {
            tabView.findViewWithTag<View>("tab_bubble")?.visibility = View.GONE
        }
    }
}
