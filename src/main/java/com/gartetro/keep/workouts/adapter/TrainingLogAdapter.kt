/*
 * Shows a flat list of training-log groups with one row kind: each row is a
 * TrainingLogGroupItemView bound by a TrainingLogGroupPresenter, and viewType is ignored.
 */
package com.gartetro.keep.workouts.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.data.model.logdata.GroupLogData
import com.gartetro.keep.workouts.presenter.TrainingLogGroupPresenter
import com.gartetro.keep.workouts.widget.TrainingLogGroupItemView

class TrainingLogAdapter : BaseRecyclerAdapter<GroupLogData>() {
    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        return TrainingLogGroupItemView.newInstance(parent)
    }

    override fun createPresenter(view: View?, viewType: Int): Presenter<*, *> {
        // The cast holds because createView only ever makes a TrainingLogGroupItemView.
        return TrainingLogGroupPresenter(view as TrainingLogGroupItemView)
    }
}
