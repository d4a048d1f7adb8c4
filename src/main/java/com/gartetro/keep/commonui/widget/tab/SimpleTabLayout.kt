/*
 * Horizontal row whose children act as tabs. At most one child is activated at a time, tracked by
 * its index. Setting current deactivates the previous child, activates the new one and notifies
 * the listener.
 */
package com.gartetro.keep.commonui.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 用于管理标题每一个Tab的激活状态
 */
class SimpleTabLayout : LinearLayout {

    /**
     * -1 means nothing is selected yet, so the first selection has no child to deactivate.
     */
    private var currentIndex = -1
    private var tabListener: SimpleTabLayout.OnTabChangeListener? = null

    var current: Int
        get() = currentIndex
        set(index) {
            // An unchanged or out-of-range index is ignored silently, and no callback fires for
            // it.
            if (index != currentIndex && index < childCount && index >= 0) {
                if (currentIndex >= 0) {
                    getChildAt(currentIndex).isActivated = false
                }
                getChildAt(index).isActivated = true
                if (null != tabListener) {
                    // Every child's tag must be a Tab or this cast throws. The listener runs
                    // before currentIndex changes, so reading current inside the callback still
                    // gives the old index.
                    tabListener!!.onTabChanged(index, getChildAt(index).tag as SimpleTabLayout.Tab)
                }
                currentIndex = index
            }
        }

    constructor(context: Context?) : this(context, null) {}

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.HORIZONTAL
    }

    /**
     * One text child per tab (its text is the tab's toString), each selecting its index when
     * tapped; then the first tab is selected, which tells the listener.
     */
    fun setupTabs(tabs: List<SimpleTabLayout.Tab>, listener: SimpleTabLayout.OnTabChangeListener) {
        removeAllViews()
        currentIndex = -1
        tabListener = listener
        tabs.forEachIndexed { index, tab ->
            val view = TextView(context)
            view.text = tab.toString()
            view.tag = tab
            view.gravity = Gravity.CENTER
            view.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_activated), intArrayOf()),
                    intArrayOf(Color.WHITE, Color.parseColor("#80FFFFFF"))))
            view.setOnClickListener { current = index }
            addView(view, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        current = 0
    }

    interface OnTabChangeListener {

        fun onTabChanged(index: Int, tab: SimpleTabLayout.Tab)
    }

    interface Tab
}
