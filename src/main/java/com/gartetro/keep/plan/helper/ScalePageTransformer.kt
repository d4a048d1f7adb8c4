package com.gartetro.keep.plan.helper

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Shrinks the pages beside the current one: the current page is full size and a page one place
 * away is at MIN_SCALE, with the sizes in between as it slides.
 */
class ScalePageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(Math.abs(position), 1f)
        val scale = 1f - (1f - MIN_SCALE) * offset
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        private const val MIN_SCALE = 0.9f
    }
}
