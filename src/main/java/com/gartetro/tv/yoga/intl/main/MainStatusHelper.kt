/*
 * Keeps two rows of a leanback row adapter in step with the main view model's loads. The
 * constructor subscribes to the session and meditation results with the fragment as lifecycle
 * owner. Each successful result is unpacked and passed to a filler that rebuilds the item adapter
 * of a fixed row: row 0 gets color cards made from session courses, and row 1 gets meditation
 * plans. The outer adapter must already be an ArrayObjectAdapter holding ListRows at positions 0
 * and 1, because getRow casts without checks.
 */
package com.gartetro.tv.yoga.intl.main

import androidx.lifecycle.Observer
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import com.gartetro.androidtv.base.adapter.ColorCardAdapter
import com.gartetro.androidtv.base.model.ColorCardModel
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.data.model.home.WorkoutHasTagEntity
import com.gartetro.keep.data.model.training.WorkoutsTabEntity
import com.gartetro.tv.yoga.intl.main.adapter.MeditationAdapter
import com.gartetro.tv.yoga.intl.main.viewmodel.MainViewModel

class MainStatusHelper(fragment: MainFragment, private val adapter: ObjectAdapter, viewModel: MainViewModel) {

    init {
        // Null or failed results are ignored, so the row keeps what it showed before.
        viewModel.sessionData.observe(fragment, Observer {
            if (it != null && it.isSuccess()) {
                // The result's payload wraps its own data field, and that inner tab data is what
                // the color cards use.
                it.data?.let {fillColorCards(it.data)}
            }
        })

        viewModel.meditationData.observe(fragment, Observer {
            if (it != null && it.isSuccess()) {
                it.data?.let {fillMeditationRow(it.data.courses)}
            }
        })
    }

    private fun fillColorCards(data: WorkoutsTabEntity.WorkoutsTabData?) {
        data?.let {
            val row = getRow(0)
            (row.adapter as? ColorCardAdapter ?: ColorCardAdapter()).apply {
                // Clearing first makes each result replace the row instead of appending to it, so
                // a reload with 4 courses after one with 6 leaves 4 cards.
                clear()
                data.courses.forEach {
                    addModel(it.toCardModel())
                }
                notifyArrayItemRangeChanged(0, size())
            }
        }
    }

    private fun fillMeditationRow(list: List<WorkoutHasTagEntity>?) {
        list?.let {
            // Only the first tag group's plans are shown, and when that group has no plans the row
            // is left as it was.
            if (list.isEmpty() || CollectionUtils.isEmpty(list[0].plans)) {
                return
            }

            val row = getRow(1)
            (row.adapter as? MeditationAdapter ?: MeditationAdapter()).apply {
                clear()
                list[0].plans.forEach {
                    addCourse(it)
                }
                notifyArrayItemRangeChanged(0, size())
            }
        }
    }

    /**
     * Copies the tag entity's hash tag id, section name, color and picture onto a new color card
     * model.
     */
    private fun WorkoutHasTagEntity.toCardModel(): ColorCardModel {
        return ColorCardModel().apply {
            tagId = hashTagId
            title = sectionName
            // The label is needed because inside apply a bare color would name the card model's
            // own property.
            color = this@toCardModel.color
            coverPath = picture
        }
    }

    private fun getRow(i: Int) = (adapter as ArrayObjectAdapter).get(i) as ListRow
}
