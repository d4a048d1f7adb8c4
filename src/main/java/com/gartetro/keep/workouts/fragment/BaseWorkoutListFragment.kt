/*
 * Shows `WorkoutInfo` items in a pull-to-refresh list, with the screen-specific parts left to
 * subclasses. `initView` sets up the subclass's `PullRecyclerView` with a linear layout, the
 * shared adapter and a refresh/load-more listener. Subclasses pass their `LiveData` to
 * `observeData`. Each emission stops the refresh indicator, appends a non-empty page, or turns off
 * load-more when the page is empty. Tapping an item opens the workout detail route.
 */
package com.gartetro.keep.workouts.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.data.model.training.workout.WorkoutInfo
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.workouts.adapter.WorkoutListAdapter

abstract class BaseWorkoutListFragment : BaseFragment() {

    /**
     * Returns recycler view
     *
     */
    abstract fun getRecyclerView(): PullRecyclerView

    /**
     * Called when need to show empty view
     *
     */
    abstract fun showEmptyView()

    /**
     * Called when refresh list
     *
     */
    abstract fun onRefresh()

    /**
     * Called when need to load more
     *
     */
    abstract fun onLoadMore()

    /**
     * Called when a non-empty list arrives, before it is added to the adapter
     *
     */
    abstract fun loadData()

    /**
     * The lambda calls `onWorkoutItemClick` for each tap, so a subclass override of that method
     * changes the click behaviour.
     */
    open val adapter = WorkoutListAdapter { onWorkoutItemClick(it) }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    protected fun observeData(liveData: LiveData<List<WorkoutInfo>>) {
        // The fragment is the lifecycle owner, so each emission goes to `updateList` only while
        // the fragment's lifecycle is active.
        liveData.observe(this, Observer { updateList(it) })
    }

    protected fun resetAdapter() {
        adapter.clearData()
    }

    private fun setupRecyclerView() {
        getRecyclerView().run {
            setLayoutManager(LinearLayoutManager(this@BaseWorkoutListFragment.context))
            setAdapter(this@BaseWorkoutListFragment.adapter)
            // The empty view is shown during setup, so the empty state is visible before the first
            // page arrives.
            showEmptyView()
            setOnRefreshingListener(object : PullRecyclerView.RefreshingListener {
                override fun onRefreshing() {
                    // The adapter is cleared before `onRefresh` so refreshed results replace the
                    // old items instead of being appended after them. Load-more is enabled again
                    // because an earlier empty page may have switched it off.
                    resetAdapter()
                    this@BaseWorkoutListFragment.getRecyclerView().setCanLoadMore(true)
                    this@BaseWorkoutListFragment.onRefresh()
                }

                override fun onLoadMore() {
                    this@BaseWorkoutListFragment.onLoadMore()
                }
            })
        }
    }

    private fun updateList(list: List<WorkoutInfo>) {
        stopRefreshing()
        if (!list.isEmpty()) {
            loadData()
            adapter.addData(list)
        } else {
            // An empty page is taken as the end of the data, so further load-more requests stop
            // until the next refresh.
            getRecyclerView().setCanLoadMore(false)
        }

        // This is checked after appending, so the empty view shows only when the adapter holds
        // nothing, for example when the very first page is empty.
        if (adapter.getDataSize() == 0) {
            showEmptyView()
        }
    }

    protected fun stopRefreshing() {
        getRecyclerView().stopRefresh()
    }

    open fun onWorkoutItemClick(item: WorkoutInfo) {
        // Nothing opens when the fragment has no context. Any null id is passed on as an empty
        // string.
        context?.let {
            SchemaRouter.openWorkoutDetail(
                    it,
                    item.getPlanId() ?: "",
                    item.getWorkoutId() ?: "",
                    item.getSource() ?: ""
            )
        }
    }
}
