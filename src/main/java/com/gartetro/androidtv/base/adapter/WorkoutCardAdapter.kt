/*
 * Keeps workout entries in a Leanback ArrayObjectAdapter and chooses a presenter for each item by
 * its runtime type.
 */
package com.gartetro.androidtv.base.adapter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.ArrayObjectAdapter

import com.gartetro.androidtv.base.presenter.ScheduleItemPresenter
import com.gartetro.androidtv.base.presenter.WorkoutItemPresenter
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.data.model.training.SlimCourseData

/**
 * Description:卡片适配器
 *
 */

class WorkoutCardAdapter : ArrayObjectAdapter() {
    init {
        setPresenterSelector(object : PresenterSelector() {
            override fun getPresenter(item: Any): Presenter {
                // A new presenter is built on every selector call rather than cached.
                // ScheduleDetailData gets the schedule presenter, and anything else,
                // SlimCourseData included, falls to WorkoutItemPresenter.
                return if (item is ScheduleDetailEntity.ScheduleDetailData) {
                    ScheduleItemPresenter()
                } else {
                    WorkoutItemPresenter()
                }
            }
        })
    }

    /**
     * Only course data has a typed entry point here, so schedule items must be added through the
     * inherited add.
     */
    fun addModel(model: SlimCourseData) {
        add(model)
    }
}
