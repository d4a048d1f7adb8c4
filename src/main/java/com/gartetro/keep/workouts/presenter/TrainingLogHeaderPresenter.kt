/*
 * Observes the view model's training log result for the fragment's lifetime and routes each
 * success to both the header view and the adapter.
 */
package com.gartetro.keep.workouts.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.logdata.TrainingLogDetailEntity
import com.gartetro.keep.workouts.adapter.TrainingLogAdapter
import com.gartetro.keep.workouts.detail.TrainingLogViewModel
import com.gartetro.keep.workouts.widget.TrainingLogHeaderView

/**
 * Shows each loaded training log: the header gets the log and the list gets its groups.
 */
internal class TrainingLogHeaderPresenter(
        fragment: Fragment,
        viewModel: TrainingLogViewModel,
        private val adapter: TrainingLogAdapter,
        private val headerView: TrainingLogHeaderView
) {

    init {
        viewModel.trainingLogProxy.getResult().observe(fragment, Observer<Resource<TrainingLogDetailEntity>> { result ->
            if (result == null) {
                return@Observer
            }
            val data = result.data?.data
            // A success without data, and a loading state, change nothing.
            if (result.isSuccess && data != null) {
                headerView.bindData(data)
                // A log with no groups still resets the list to empty.
                adapter.setData(data.groups ?: arrayListOf())
            } else if (result.isError) {
                // Errors only show a toast; the header and list keep what they had.
                ToastUtils.show(result.message)
            }
        })
    }
}
