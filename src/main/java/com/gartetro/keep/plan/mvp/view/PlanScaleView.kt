package com.gartetro.keep.plan.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R

/**
 * One section's plans in a paged, scaled row, inflated from item_plan_scale; it is its own view provider.
 */
class PlanScaleView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): PlanScaleView {
            return ViewUtils.inflate(parent, R.layout.item_plan_scale) as PlanScaleView
        }
    }

    override fun getView(): View = this
}
