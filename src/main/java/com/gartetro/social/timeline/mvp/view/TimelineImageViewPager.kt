/*
 * A row view that serves as its own ItemViewHolder: onFinishInflate finds the pager and the dot
 * row once the layout's children exist, and a presenter fills them.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R

/**
 * The pictures of a post as pages, with a row of dots marking the page shown.
 */
class TimelineImageViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), ItemViewHolder {

    /**
     * Set only in onFinishInflate; access before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewPagerFixed: ViewPager
    lateinit var indicatorLayout: LinearLayout

    override fun getView(): View = this

    override fun onFinishInflate() {
        super.onFinishInflate()
        // These children exist only after inflation, so the lookups cannot run in the constructor.
        viewPagerFixed = findViewById(R.id.viewPagerFixed)
        indicatorLayout = findViewById(R.id.indicatorLayout)
    }
}
