/*
 * Mutable EXTRA-typed schedule row holding optional workout data, a selection flag, a status icon
 * that starts as the lock drawable, and a hint string.
 */
package com.gartetro.keep.plan.mvp.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.gartetro.keep.data.model.schedule.ScheduleDayData
import com.gartetro.keep.featurebase.R

class ExtraItemModel : ScheduleDayBaseModel(ItemType.EXTRA) {

    var workoutData: ScheduleDayData.WorkoutsData? = null
    var selected: Boolean = false
    @DrawableRes
    var statusIcon: Int = R.drawable.ic_schedule_status_lock
    @StringRes
    var hintRes: Int = R.string.sleep_day
        /**
         * Other classes can read the hint but cannot assign it.
         */
        private set

}
