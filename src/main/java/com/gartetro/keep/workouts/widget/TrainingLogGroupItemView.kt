/*
 * A row layout that is its own ViewProvider; TrainingLogGroupPresenter finds its name and count
 * text views by id.
 */
package com.gartetro.keep.workouts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * One exercise row of a training log, inflated from item_training_log_group.
 */
class TrainingLogGroupItemView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): TrainingLogGroupItemView {
            // The cast requires the layout's root to be this class; otherwise it throws
            // ClassCastException.
            return ViewUtils.inflate(parent, R.layout.item_training_log_group) as TrainingLogGroupItemView
        }
    }

    override fun getView(): View = this
}
