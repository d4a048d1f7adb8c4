/*
 * Keeps account card models in a Leanback ArrayObjectAdapter. Its PresenterSelector gives every
 * item the same AccountItemPresenter, so that one presenter builds and binds every entry.
 */
package com.gartetro.androidtv.base.adapter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.ArrayObjectAdapter

import com.gartetro.androidtv.base.model.AccountCardModel
import com.gartetro.androidtv.base.presenter.AccountItemPresenter

/**
 * Description:用户信息的适配器
 *
 */

class AccountCardAdapter : ArrayObjectAdapter() {
    /**
     * This presenter is created once for each adapter and returned for every item, whatever the
     * item's type.
     */
    private val presenter = AccountItemPresenter()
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
    fun addModel(model: AccountCardModel) {
        add(model)
    }
}
