/*
 * Puts the coach item model's text into the schedule coach text view.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.CoachItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleDayCoachView

class ScheduleDayCoachPresenter(view: ScheduleDayCoachView) :
    Presenter<ScheduleDayCoachView, CoachItemModel>(view) {

    override fun bindData(model: CoachItemModel) {
        view.findViewById<TextView>(R.id.textScheduleCoach).text = model.text
    }
}
