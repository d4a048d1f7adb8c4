package com.gartetro.keep.plan.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * Section title row of a list (schedule day, hashtag detail): the view is the title text itself,
 * inflated from item_schedule_day_title.
 */
class ScheduleDayTitleView : AppCompatTextView, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun create(parent: ViewGroup): ScheduleDayTitleView {
            return ViewUtils.inflate(parent, R.layout.item_schedule_day_title) as ScheduleDayTitleView
        }

        fun newInstance(parent: ViewGroup): ScheduleDayTitleView = create(parent)
    }

    override fun getView(): View = this
}
