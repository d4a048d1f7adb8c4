/*
 * Shows workout search results in a pull-to-refresh list backed by a WorkoutSearchViewModel scoped
 * to the host activity, so fragments of that activity share one search state. initView sets up the
 * observers and starts the first search, and the refresh, load-more and empty-view hooks map onto
 * the view model and onto view visibility.
 */
package com.gartetro.keep.workouts.search

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.workouts.fragment.BaseWorkoutListFragment

class WorkoutSearchFragment : BaseWorkoutListFragment() {

    private lateinit var viewModel: WorkoutSearchViewModel

    override fun getLayoutId(): Int =
        R.layout.fragment_workout_explore

    override fun getRecyclerView(): PullRecyclerView {
        // requireView throws if this is called before the view exists or after it is destroyed.
        return requireView().findViewById(R.id.recycleViewWorkouts)
    }

    override fun onRefresh() {
        // Fetches again with the current parameters but with the keyword cleared.
        viewModel.clearSearch()
    }

    override fun onLoadMore() {
        // Sends back the keyword from the last successful response, along with the current
        // parameters.
        viewModel.searchWithKeyword()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val vmActivity = activity!!
        viewModel = ViewModelProviders.of(vmActivity).get(WorkoutSearchViewModel::class.java)
        observeData(viewModel.getWorkouts())
        viewModel.getResetEvent().observe(this, Observer {
            resetAdapter()
        })
        // Also fires the reset event, so the adapter is reset before the new results arrive.
        viewModel.searchWithParams()
        viewModel.getErrorMessage().observe(this, Observer {
            stopRefreshing()
        })
    }

    override fun showEmptyView() {
        requireView().findViewById<KeepEmptyView>(R.id.emptyView).visibility = View.VISIBLE
        getRecyclerView().visibility = View.GONE
    }

    override fun loadData() {
        requireView().findViewById<KeepEmptyView>(R.id.emptyView).visibility = View.GONE
        getRecyclerView().visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
