/*
 * Fills a training-log header from one TrainingLogDetailEntity.DataEntity: cover image, workout
 * name, calories, step count, duration and completion date, each found by view ID inside this
 * layout. bindData writes the plain fields first and then overwrites the duration and step cells
 * case by case, so later branches win over earlier writes. getView returns this view itself to
 * ViewProvider callers.
 */
package com.gartetro.keep.workouts.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.logdata.TrainingLogDetailEntity
import com.gartetro.keep.featurebase.R

class TrainingLogHeaderView : RelativeLayout, ViewProvider {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun bindData(data: TrainingLogDetailEntity.DataEntity) {
        findViewById<KeepImageView>(R.id.img_training_log_cover).loadImage(data.picture, R.drawable.place_holder)
        findViewById<TextView>(R.id.text_training_log_workout_name).setText(data.workoutName)
        // Prefixing an empty string sends the number's decimal text to setText, so the value is
        // never read as a string resource ID.
        findViewById<TextView>(R.id.text_training_log_calorie_value).setText("" + data.calorie)
        // This is only the default; the exercise branch below may replace both this value and its
        // title.
        findViewById<TextView>(R.id.text_training_log_steps_value).setText("" + data.exerciseCount)
        setDoneDate(data)

        // Under a minute the raw seconds are shown with the seconds unit, e.g. secondDuration 45
        // shows "45" sec. At 60 or more, e.g. 90, the separate duration field is shown with the
        // minutes unit instead.
        if (data.secondDuration < 60) {
            findViewById<TextView>(R.id.text_training_log_duration_value).setText("" + data.secondDuration)
            findViewById<TextView>(R.id.text_training_log_duration_unit).setText(R.string.sec)
        } else {
            findViewById<TextView>(R.id.text_training_log_duration_value).setText("" + data.duration)
            findViewById<TextView>(R.id.text_training_log_duration_unit).setText(R.string.intl_minutes_unit)
        }

        // The course-type match ignores case, so "Exercise" also qualifies, and only the first
        // group is read.
        if ("exercise".equals(data.trainingCourseType, true) && !CollectionUtils.isEmpty(data.groups) && data.groups.size > 0) {
            // 按整组 来记录的，如果有重复次数显示在步数位置
            val group = data.groups[0]
            findViewById<TextView>(R.id.text_training_log_steps_title).setText(R.string.intl_repeat)
            // Only a TIMES group (in any case) shows its repeat count; every other group type gets
            // the empty-text placeholder.
            if ("TIMES".equals(group.type, true)) {
                findViewById<TextView>(R.id.text_training_log_steps_value).setText("" + group.actualRep)
            } else {
                findViewById<TextView>(R.id.text_training_log_steps_value).setText(ResourceUtils.getString(R.string.training_log_empty_text))
            }
        }
    }

    /**
     * If doneDate is null, empty or fails to parse, the date view keeps whatever text it already
     * had.
     */
    private fun setDoneDate(data: TrainingLogDetailEntity.DataEntity) {
        val doneDateStr = data.doneDate
        if (doneDateStr != null && !doneDateStr.isEmpty()) {
            // The pattern treats Z as a literal character, not as a zone designator.
            val doneDate = DateUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", doneDateStr)
            if (doneDate != null) {
                findViewById<TextView>(R.id.text_training_log_complete_date).setText(DateUtils.formatTimeLocal("yyyy.MM.dd HH:mm", doneDate.time))
            }
        }
    }

    override fun getView() = this

    companion object
}
