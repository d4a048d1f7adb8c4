/*
 * Keeps exercise card models in a Leanback ArrayObjectAdapter. Its PresenterSelector gives every
 * item the same ExerciseItemPresenter, so that one presenter builds and binds every entry.
 */
package com.gartetro.androidtv.base.adapter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.ArrayObjectAdapter

import com.gartetro.androidtv.base.model.ExerciseCardModel
import com.gartetro.androidtv.base.presenter.ExerciseItemPresenter

/**
 * Description:动作卡片适配器
 *
 */

class ExerciseCardAdapter : ArrayObjectAdapter() {
    /**
     * This presenter is created once for each adapter and returned for every item, whatever the
     * item's type.
     */
    private val presenter = ExerciseItemPresenter()
    init {
        setPresenterSelector(object : PresenterSelector() {
            override fun getPresenter(item: Any): Presenter {
                return presenter
            }
        })
    }

    /**
     * Appends to the end of the list, and ArrayObjectAdapter notifies its observers of the
     * insertion.
     */
    fun addModel(model: ExerciseCardModel) {
        add(model)
    }
}
