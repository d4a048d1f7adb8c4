/*
 * Creates the article card from its layout for a list parent; the card is both the row view and
 * the object that returns it.
 */
package com.gartetro.keep.plan.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Schedule day article card (image, title, description), inflated from item_schedule_article.
 */
class ScheduleArticleView : RelativeLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun create(parent: ViewGroup): ScheduleArticleView {
            // The returned card is the layout's root, so that root must be declared as this class
            // or the cast fails.
            return ViewUtils.inflate(parent, R.layout.item_schedule_article) as ScheduleArticleView
        }
    }

    override fun getView(): View = this
}
