/*
 * Fills a plan detail description card and makes the card open the training detail screen only
 * when the model carries train detail text, passed on under the "train_detail" key.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.PlanDetailDescModel
import com.gartetro.keep.plan.mvp.view.PlanDetailDescView
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.workouts.activity.TrainDetailActivity

class PlanDetailDescPresenter(view: PlanDetailDescView) : Presenter<PlanDetailDescView, PlanDetailDescModel>(view) {
    override fun bindData(model: PlanDetailDescModel) {

        view.findViewById<TextView>(R.id.textPlanDetailContent).text = model.content
        // TextUtils.isEmpty is true for both null and "", so either case strips the title's
        // compound drawables and drops any click listener left from an earlier bind.
        if (TextUtils.isEmpty(model.trainDetail)) {
            view.findViewById<TextView>(R.id.textPlanDetailTitle).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            view.view.setOnClickListener(null)
        } else {
            view.view.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("train_detail", model.trainDetail)
                ActivityNavigator.startActivityWithBundle(view.context, TrainDetailActivity::class.java, bundle)
            }
        }

    }
}
