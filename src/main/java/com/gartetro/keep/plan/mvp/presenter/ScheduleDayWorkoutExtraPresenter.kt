/*
 * Binds an optional extra workout to a schedule row. The model's status icon is always set.
 * Without workout data, the row shows the hint text, hides the duration and drops any click
 * listener. With workout data, it shows the name and duration in minutes, and a tap routes on the
 * schema's subtype query parameter. The two private helpers parse the schema string as a Uri.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.mvp.model.ExtraItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleDayWorkoutExtraItemView
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.schema.SchemaRouter

class ScheduleDayWorkoutExtraPresenter(view: ScheduleDayWorkoutExtraItemView) : Presenter<ScheduleDayWorkoutExtraItemView, ExtraItemModel>(view) {

    override fun bindData(model: ExtraItemModel) {
        view.findViewById<ImageView>(R.id.imgScheduleStatus).setImageResource(model.statusIcon)

        if (model.workoutData == null) {
            view.findViewById<TextView>(R.id.textScheduleWorkoutName).setText(model.hintRes)
            view.findViewById<TextView>(R.id.textScheduleDuration).visibility = View.GONE
            // Clearing the listener stops a recycled row from keeping a tap handler left by a
            // previous bind with workout data.
            view.setOnClickListener(null)
        } else {
            view.findViewById<TextView>(R.id.textScheduleWorkoutName).text = model.workoutData!!.name
            view.findViewById<TextView>(R.id.textScheduleDuration).apply {
                text = ResourceUtils.getString(R.string.intl_n_minutes, model.workoutData!!.duration)
                visibility = View.VISIBLE
            }

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Unselected items ignore taps, and selected is read from the model when the
                    // tap happens, not when the row is bound.
                    if (!model.selected) {
                        return
                    }
                    val schema = model.workoutData!!.schema
                    val subType = queryParam(schema, "subtype")
                    // Any subtype other than posture or meditation, or a missing subtype, does
                    // nothing.
                    if (subType != null) {
                        if (TextUtils.equals(subType, "posture")) {
                            SchemaRouter2.openSchema(view.context, schema)
                        } else if (TextUtils.equals(subType, "meditation")) {
                            // The meditation id comes from the last path segment. For example, a
                            // schema whose path ends in "abc" with subtype=meditation,
                            // userScheduleId=5 and scheduleDayIndex=2 opens detail "abc" with "5"
                            // and "2". A schema with no path segment skips the call.
                            lastPathSegment(schema)?.apply {
                                SchemaRouter.openMeditationDetail(
                                    view.context, this,
                                    queryParam(schema, "userScheduleId"), queryParam(schema, "scheduleDayIndex")
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns null when the key is absent.
     */
    private fun queryParam(urlString: String, key: String): String? {
        return Uri.parse(urlString).getQueryParameter(key)
    }

    private fun lastPathSegment(urlString: String): String? {
        return Uri.parse(urlString).lastPathSegment
    }
}
