/*
 * Shows the empty home view and, when its button is tapped, opens the workouts screen through
 * SchemaRouter using the view's context.
 */
package com.gartetro.yoga.main.mvp

import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.schema.SchemaRouter
import kotlinx.android.synthetic.main.view_home_empty.view.*

class HomeEmptyPresenter(view: HomeEmptyView) : Presenter<HomeEmptyView,HomeEmptyModel>(view) {


    override fun bindData(model: HomeEmptyModel) {
        view.btnHomeEmtpy.setOnClickListener {
            SchemaRouter.openWorkouts(view.context)
        }
    }

}
