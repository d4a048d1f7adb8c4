/*
 * Shows one workout log row: name, distance, duration, a speed-like figure, calorie and a doubtful
 * marker, and opens the log's schema when tapped. The view inflates its own layout at construction
 * and caches the child views, which setData then fills from a LogsStatsDetailContent. Strength and
 * other training entries hide the speed column and get a name suffix from wrapStrengthText. Every
 * other entry shows a speed, step or pace figure with a matching icon, plus a km distance.
 */
package com.gartetro.keep.intl.datacenter.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.model.person.DataCenterLogDetailEntity
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.schema.SchemaRouter2

class DataCenterLogDetailItem @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) :
    RelativeLayout(context, attributeSet) {

    private lateinit var trainNameText: TextView
    private lateinit var trainOrderText: TextView
    private lateinit var doubtfulTipIcon: ImageView
    private lateinit var durationText: TextView
    private lateinit var speedText: TextView
    private lateinit var calorieText: TextView


    init {
        // Inflating with this as root attaches the layout's views as children, so bindViews can
        // find them directly.
        LayoutInflater.from(context).inflate(R.layout.wrapper_data_center_log_detail, this)
        bindViews()
    }

    private fun bindViews() {
        trainNameText = findViewById(R.id.person_train_name)
        trainOrderText = findViewById(R.id.person_train_order)
        doubtfulTipIcon = findViewById(R.id.img_doubtful_tip)
        durationText = findViewById(R.id.text_person_train_duration)
        speedText = findViewById(R.id.text_person_train_speed)
        calorieText = findViewById(R.id.text_person_train_calorie)
    }

    fun setData(bean: DataCenterLogDetailEntity.RecordsEntity.LogsStatsDetailContent?) {
        // A null bean leaves the views showing whatever was last bound.
        if (bean == null) return

        val trainNameSuffix: String
        val speedIconResId: Int


        // Training flags are checked first, so an entry flagged as both training and speed is
        // treated as training.
        when {
            bean.isTrainingType || bean.isOtherTrainingType -> {
                speedText.visibility = View.GONE
                trainNameSuffix = wrapStrengthText(bean)
            }
            else -> {
                speedText.visibility = View.VISIBLE
                // Speed flags win over steps; anything else is shown as pace, with pace converted
                // to Int before formatting.
                when {
                    bean.isSpeedType || bean.isOtherSpeedType -> {
                        speedText.text = ResourceUtils.getString(
                            R.string.km_every_hour_format,
                            bean.speed
                        )
                        speedIconResId = R.drawable.ic_run_data_list_pace
                    }
                    bean.isStepType -> {
                        speedText.text = FormatUtils.intOrDash(bean.steps)
                        speedIconResId = R.drawable.ic_run_data_list_step
                    }
                    else -> {
                        speedText.text = FormatUtils.formatMinutesSecondsOrDash(bean.pace.toInt()
                        )
                        speedIconResId = R.drawable.ic_run_data_list_pace
                    }
                }
                trainNameSuffix = ""
                // The chosen icon is drawn at its intrinsic size on the right of the speed text.
                speedText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtils.getDrawable(speedIconResId),
                    null
                )
                // formatDecimalByFlag is keyed on isSpeedType alone, so other-speed, step and pace
                // entries all pass false.
                trainOrderText.text = ResourceUtils.getString(
                    R.string.number_km,
                    FormatUtils.formatDecimalByFlag(bean.isSpeedType, bean.distance)
                )
            }
        }
        // Name and suffix are always joined by a space: "Run" with an empty suffix gives "Run ",
        // and "Squat" with "12 <reps unit>" gives "Squat 12 <reps unit>".
        val trainName = trainNameSuffix.let {
            String.format("%s %s", bean.name, it)
        }

        trainNameText.text = trainName

        val seconds = bean.duration
        // bean.duration is taken as seconds and widened to Long for formatDuration.
        durationText.text = FormatUtils.formatDuration(seconds.toLong())
        calorieText.text = bean.calorie.toString()
        // The doubtful icon is hidden explicitly when the entry is not flagged, which resets a
        // reused view.
        doubtfulTipIcon.visibility =
            if (bean.isDoubtful) View.VISIBLE else View.GONE
        // Each call replaces the click listener, so a tap opens the latest bean's schema through
        // SchemaRouter2.
        setOnClickListener({
            SchemaRouter2.openSchema(context, bean.schema)
        })
    }

    /**
     * Training suffix: "<count> <reps unit>" when the exercise type equals TIMES ignoring case,
     * otherwise the exercise duration through formatSeconds. Entries without exercise info get an
     * empty suffix.
     */
    private fun wrapStrengthText(bean: DataCenterLogDetailEntity.RecordsEntity.LogsStatsDetailContent): String {
        return if (bean.hasExerciseInfo()) {
            val exerciseInfo = bean.exerciseInfo
            if ("TIMES".equals(exerciseInfo!!.type, true)) {
                (exerciseInfo.count.toString() + " " + ResourceUtils.getString(R.string.intl_unit_reps))
            } else {
                durationText.text = FormatUtils.formatDuration(exerciseInfo.duration.toLong())
                FormatUtils.formatSeconds(exerciseInfo.duration)
            }
        } else ""
    }
}
