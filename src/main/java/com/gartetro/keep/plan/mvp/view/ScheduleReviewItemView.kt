/*
 * A row view that shows one title and subtitle pair. Factory.inflate builds it from its layout,
 * and bindModel copies the model's title and subtitle into the layout's two text views. getView
 * returns the row itself to ViewProvider callers.
 */
package com.gartetro.keep.plan.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.TitleSubtitleModel

import kotlinx.android.synthetic.main.layout_schedule_create_review_item.view.*

class ScheduleReviewItemView : LinearLayout, ViewProvider {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun bindModel(titleSubtitleModel: TitleSubtitleModel) {
        textCreateReviewItem.text = titleSubtitleModel.title
        textCreateReviewValue.text = titleSubtitleModel.subtitle
    }

    override fun getView() = this

    companion object Factory {
        fun inflate(context: Context?): ScheduleReviewItemView {
            // The cast assumes the layout's root element is this class; if it is any other view,
            // this throws ClassCastException.
            return ViewUtils.inflate(context, R.layout.layout_schedule_create_review_item) as ScheduleReviewItemView
        }
    }
}
