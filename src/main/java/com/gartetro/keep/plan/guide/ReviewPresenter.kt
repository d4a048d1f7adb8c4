package com.gartetro.keep.plan.guide

import androidx.lifecycle.Observer
import com.gartetro.keep.plan.viewmodel.PlanGuideViewModel

/**
 * Hands the review page the recommended plan once it has loaded, and the result of joining it.
 */
class ReviewPresenter(private val fragment: PlanGuideReviewFragment, viewModel: PlanGuideViewModel) {

    init {
        viewModel.getRecommendPlanData().result.observe(fragment, Observer { resource ->
            if (resource?.isSuccess == true) {
                resource.data?.data()?.let { fragment.bindPlan(it) }
            }
        })
        viewModel.getScheduleJoinData().result.observe(fragment, Observer { resource ->
            if (resource?.isSuccess == true) {
                fragment.onScheduleResult(true, resource.data?.data)
            } else if (resource?.isError == true) {
                fragment.onScheduleResult(false, null)
            }
        })
    }
}
