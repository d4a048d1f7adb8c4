/*
 * Routes taps on a plan guide view to its GuideCallback, so tapping the background or the start
 * button both end in onComplete.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.annotation.SuppressLint
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.guide.GuideCallback
import com.gartetro.keep.plan.mvp.model.PlanGuideModel
import com.gartetro.keep.plan.mvp.view.PlanGuideView

class PlanGuidePresenter(val clickListener: GuideCallback, view: PlanGuideView) :
        Presenter<PlanGuideView, PlanGuideModel>(view) {
    @SuppressLint("SetTextI18n")
    override fun bindData(model: PlanGuideModel) {
        view.setOnClickListener {
            clickListener.onComplete()
        }
        // Taps on the button go to its own listener, so each tap calls onComplete once.
        view.findViewById<KeepButton>(R.id.start).setOnClickListener {
            clickListener.onComplete()
        }
    }
}
