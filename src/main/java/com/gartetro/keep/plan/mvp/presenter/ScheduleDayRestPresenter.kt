/*
 * Shows a rest-day label by setting the model's string resource id on the rest-day text view.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.RestDayItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleDayRestView

class ScheduleDayRestPresenter(view: ScheduleDayRestView) :
    Presenter<ScheduleDayRestView, RestDayItemModel>(view) {

    override fun bindData(model: RestDayItemModel) {
        view.findViewById<TextView>(R.id.textScheduleRestDay).setText(model.titleRes)
    }
}
