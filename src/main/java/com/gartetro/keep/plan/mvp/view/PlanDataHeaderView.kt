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
 * A section title of the plan list, inflated from item_plan_header; it is its own view provider.
 */
class PlanDataHeaderView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): PlanDataHeaderView {
            return ViewUtils.inflate(parent, R.layout.item_plan_header) as PlanDataHeaderView
        }
    }

    override fun getView(): View = this
}
