/*
 * A FrameLayout row that holds a timeline ad slot; it adds nothing beyond being an ItemViewHolder
 * whose view is itself, with its children supplied by the inflated layout.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R

class TimelineAdView: FrameLayout, ItemViewHolder {


    companion object {
        fun inflate(parent: ViewGroup) : TimelineAdView{
            // The layout's root must be a TimelineAdView for this cast to succeed.
            return ViewUtils.inflate(parent, R.layout.time_line_ad_view) as TimelineAdView
        }
    }

    override fun getView(): View {
        return this
    }

    constructor(context: Context):super(context)

    constructor(context: Context, attributeSet: AttributeSet):super(context, attributeSet)
}
