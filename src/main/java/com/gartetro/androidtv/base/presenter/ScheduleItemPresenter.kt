/*
 * Displays ScheduleDetailData items as ScheduleCardView cards with an image, a name and a subtitle
 * built from the week count. onBindViewHolder type-checks the item before bindData fills the
 * views.
 */
package com.gartetro.androidtv.base.presenter

import androidx.leanback.widget.Presenter
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.view.ScheduleCardView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity

class ScheduleItemPresenter : Presenter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(ScheduleCardView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is ScheduleDetailEntity.ScheduleDetailData) {
            bindData(viewHolder?.view as ScheduleCardView, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    private fun bindData(view: ScheduleCardView, data: ScheduleDetailEntity.ScheduleDetailData?) {
        if (data != null) {
            // The 60x60 placeholder drawable is used in place of the image while it loads or when
            // it cannot be loaded.
            (view.getView(R.id.cardViewImage) as KeepImageView).loadImage(data.picture, R.drawable.placeholder_60_60)
            (view.getView(R.id.textTitle) as TextView).text = data.name
            // The week count fills the weeks_program_count string resource, so the subtitle
            // follows the device locale.
            (view.getView(R.id.textSubtitle) as TextView).text = view.context.getString(R.string.weeks_program_count, data.weekCount)
        }
    }
}
