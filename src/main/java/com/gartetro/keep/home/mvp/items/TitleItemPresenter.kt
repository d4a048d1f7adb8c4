/*
 * Puts the TitleModel's title into the row's title text view each time the row is bound.
 */
package com.gartetro.keep.home.mvp.items

import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.TitleModel
import com.gartetro.keep.home.mvp.view.HomeTitleItemView

class TitleItemPresenter(view: HomeTitleItemView) : Presenter<HomeTitleItemView, TitleModel>(view) {
    override fun bindData(model: TitleModel) {
        view.findViewById<TextView>(R.id.textHomeTitleItem).text = model.title
    }
}
