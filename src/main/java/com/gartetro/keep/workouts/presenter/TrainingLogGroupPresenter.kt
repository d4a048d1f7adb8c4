/*
 * Fills a log row's name and count text from a GroupLogData.
 */
package com.gartetro.keep.workouts.presenter

import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.model.logdata.GroupLogData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.workouts.widget.TrainingLogGroupItemView

/**
 * Shows an exercise's name with its done count: repeats for "TIMES" groups, seconds otherwise.
 */
class TrainingLogGroupPresenter(view: TrainingLogGroupItemView) : Presenter<TrainingLogGroupItemView, GroupLogData>(view) {

    override fun bindData(model: GroupLogData) {
        view.findViewById<TextView>(R.id.text_training_log_group_name).text = model.name
        // The type matches case-insensitively, so "times" also counts repeats. Any other or null
        // type shows seconds, e.g. actualSec 45 becomes 45, a space and the sec string.
        view.findViewById<TextView>(R.id.text_training_log_group_count).text =
                if ("TIMES".equals(model.type, true)) {
                    "" + model.actualRep
                } else {
                    "" + model.actualSec + " " + ResourceUtils.getString(R.string.sec)
                }
    }
}
