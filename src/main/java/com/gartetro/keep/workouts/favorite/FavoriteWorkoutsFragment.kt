/*
 * Shows the user's favourite workouts as a list built on BaseWorkoutListFragment. initView wires
 * the back button, creates the view model and observes its data, and each resume calls onRefresh
 * to clear the adapter and reload. Pull-to-refresh and paging are turned off, and showEmptyView
 * and loadData switch between the empty view and the list.
 */
package com.gartetro.keep.workouts.favorite

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.workouts.fragment.BaseWorkoutListFragment

internal class FavoriteWorkoutsFragment : BaseWorkoutListFragment() {

    private lateinit var viewModel: FavoriteWorkoutsViewModel

    override fun getLayoutId(): Int =
        R.layout.fragment_favorite_workouts

    override fun getRecyclerView(): PullRecyclerView =
        requireView().findViewById(R.id.favoriteWorkouts)

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val titleBarItem = requireView().findViewById<CustomTitleBarItem>(R.id.customTitleBarItem)
        // When the fragment is detached, activity is null, so the click does nothing.
        titleBarItem.leftIcon.setOnClickListener { _ -> activity?.onBackPressed() }
        // viewModel is lateinit and is set only here, so onRefresh and onResume depend on initView
        // having run first.
        viewModel = ViewModelProviders.of(this).get(FavoriteWorkoutsViewModel::class.java)
        requireView().findViewById<PullRecyclerView>(R.id.favoriteWorkouts).setCanRefresh(false)
        observeData(viewModel.getFavoriteWorkouts())
    }

    override fun onResume() {
        super.onResume()
        // This reloads on every resume, not only the first, so the list is fetched again each time
        // the screen comes back to the front.
        onRefresh()
    }

    override fun onRefresh() {
        // The adapter is cleared before the reload so old items are not kept alongside the new
        // response.
        resetAdapter()
        viewModel.refresh()
    }

    override fun showEmptyView() {
        val emptyView = requireView().findViewById<KeepEmptyView>(R.id.emptyView)
        // This method and loadData are opposites: this one shows the empty view and hides the
        // list, and loadData does the reverse.
        emptyView.visibility = View.VISIBLE
        requireView().findViewById<PullRecyclerView>(R.id.favoriteWorkouts).run {
            visibility = View.GONE
        }
    }

    override fun loadData() {
        val emptyView = requireView().findViewById<KeepEmptyView>(R.id.emptyView)
        emptyView.visibility = View.GONE
        requireView().findViewById<PullRecyclerView>(R.id.favoriteWorkouts).run {
            visibility = View.VISIBLE
        }
    }

    override fun onLoadMore() { /*no-op*/ }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
