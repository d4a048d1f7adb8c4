/*
 * Horizontal row whose children act as tabs. At most one child is activated at a time, tracked by
 * its index. Setting current deactivates the previous child, activates the new one and notifies
 * the listener.
 */
package com.gartetro.keep.commonui.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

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

    interface OnTabChangeListener {

        fun onTabChanged(index: Int, tab: SimpleTabLayout.Tab)
    }

    interface Tab
}
