/*
 * Shows a day's calorie intake against the recommended amount, with a status icon. The icon
 * depends on whether any intake is logged and on which app variant is running. Tapping the row
 * opens the calorie tab.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.CalorieItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleCalorieItemView
import com.gartetro.keep.schema.SchemaRouter

class ScheduleCalorieItemPresenter(view: ScheduleCalorieItemView) :
    Presenter<ScheduleCalorieItemView, CalorieItemModel>(view) {

    @SuppressLint("SetTextI18n")
    override fun bindData(model: CalorieItemModel) {
        val data = model.calorieData

        // For example, 1200 and 1800 produce "1200 / 1800 " followed by the kcal string resource.
        view.findViewById<TextView>(R.id.textDesc).text =
            "${data.userCalorieIn} / ${data.recommendCalorieIn} ${view.context.getText(R.string.kcal)}"

        // Any positive intake picks a done icon, and zero or negative intake picks the normal
        // icon. For example, 0 gives ic_schedule_status_normal.
        val imageResId = if (data.userCalorieIn > 0) {
            // Used as an expression, the when needs a branch for every App value, and each variant
            // gets its own done icon.
            when (AppEnvironment.currentApp) {
                App.training -> R.drawable.ic_extra_boost_done_trainer
                App.yoga -> R.drawable.ic_extra_boost_done
                App.women -> R.drawable.ic_extra_boost_done_women
            }
        } else {
            R.drawable.ic_schedule_status_normal
        }

        view.findViewById<ImageView>(R.id.imgStatus).setImageResource(imageResId)

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SchemaRouter.openCalorieTab(view.context)
            }
        })
    }
}
