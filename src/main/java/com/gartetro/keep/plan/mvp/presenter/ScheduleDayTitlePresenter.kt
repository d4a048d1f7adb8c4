/*
 * Shows a day title, or collapses the row to zero height when the title is null or empty.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.plan.mvp.model.TitleItemModel
import com.gartetro.keep.plan.mvp.view.ScheduleDayTitleView

class ScheduleDayTitlePresenter(view: ScheduleDayTitleView) :
    Presenter<ScheduleDayTitleView, TitleItemModel>(view) {

    override fun bindData(model: TitleItemModel) {
        val layoutParams = view.layoutParams
        val title = model.title
        if (title.isNullOrEmpty()) {
            layoutParams.height = 0
        } else {
            // WRAP_CONTENT restores the height on a recycled row that an earlier empty title set
            // to 0.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.setText(title)
        }
    }
}
