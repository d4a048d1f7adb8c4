/*
 * Inflates the description layout against a parent and returns the inflated root as its own view.
 */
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
 * The plan detail's description, inflated from item_plan_detail_desc; it is its own view provider.
 */
class PlanDetailDescView : LinearLayout, ViewProvider {

    constructor(context: Context) : super(context)
    /**
     * Layout inflation calls this two-argument constructor when it builds the view from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        fun newInstance(parent: ViewGroup): PlanDetailDescView {
            // The cast only holds while the layout's root tag is this class; otherwise it throws.
            return ViewUtils.inflate(parent, R.layout.item_plan_detail_desc) as PlanDetailDescView
        }
    }

    override fun getView(): View = this
}
