package com.gartetro.keep.plan.fragment

import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.widget.CustomToolbar

/**
 * Fades the toolbar's background in as the list scrolls down and out as it scrolls back.
 */
class ToolbarScrollListener(private val toolbar: CustomToolbar) : RecyclerView.OnScrollListener() {

    private var scrollY = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollY += dy
        toolbar.setAlphaWithScrollY(scrollY)
    }
}
