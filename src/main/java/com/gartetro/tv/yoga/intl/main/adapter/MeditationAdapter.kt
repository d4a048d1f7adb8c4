/*
 * Row adapter for meditation courses in which every item, whatever its type, is drawn by the one
 * MeditationItemPresenter created with the adapter.
 */
package com.gartetro.tv.yoga.intl.main.adapter

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.tv.yoga.intl.main.presenter.MeditationItemPresenter

class MeditationAdapter : ArrayObjectAdapter() {

    private var presenter: MeditationItemPresenter? = MeditationItemPresenter()

    init {
        setPresenterSelector(object : PresenterSelector() {
            override fun getPresenter(item: Any): Presenter {
                // The field is set at construction and never reassigned here, so every item gets
                // the same presenter instance.
                return presenter as MeditationItemPresenter
            }
        })
    }

    fun addCourse(model: SlimCourseData) {
        add(model)
    }
}
