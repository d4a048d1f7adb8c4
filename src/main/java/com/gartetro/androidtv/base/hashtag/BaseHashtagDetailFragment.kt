/*
 * Abstract leanback grid screen that shows one hashtag's workouts, three per row. onCreate reads
 * the hashtag id from the launching intent and sets up the grid presenter. It then subscribes to
 * the hashtag page's HashtagDetailViewModel and asks it to load the hashtag. Each successful result replaces the grid
 * adapter. Subclasses supply the badge drawable and the item click listener.
 */
package com.gartetro.androidtv.base.hashtag

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.VerticalGridPresenter
import androidx.core.content.ContextCompat
import com.gartetro.androidtv.base.adapter.WorkoutCardAdapter
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.training.HashtagDetailEntity
import com.gartetro.keep.workouts.detail.HashtagDetailViewModel

/**
 * Hashtag详情页面基类
 *
 */

abstract class BaseHashtagDetailFragment : VerticalGridSupportFragment() {

    private var hashtagId: String? = null
    private lateinit var viewModel: HashtagDetailViewModel
    private val transitionHandler = Handler()
    private val startTransitionRunnable = Runnable { startEntranceTransition() }

    abstract fun getBackgroundRes(): Int
    abstract fun createClickListener(): OnItemViewClickedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If no context is attached, the badge is set to null.
        setBadgeDrawable(context?.let { ContextCompat.getDrawable(it, getBackgroundRes()) })

        // The entrance transition is prepared only on a fresh start. setupRows starts it after a
        // fixed 500 ms delay, whether or not data has arrived.
        if (savedInstanceState == null) {
            prepareEntranceTransition()
        }

        // The id must be read before observeViewModel, which starts the load only when the id is
        // non-null. A missing extra leaves the grid without an adapter.
        readHashtagId()
        setupRows()
        observeViewModel()
        setupClickListener()
    }

    private fun readHashtagId() {
        hashtagId = activity?.intent?.getStringExtra("intent.key.hashtag.id")
    }

    private fun setupRows() {
        val rowsPresenter = VerticalGridPresenter()
        rowsPresenter.setNumberOfColumns(3)
        gridPresenter = rowsPresenter

        transitionHandler.postDelayed(startTransitionRunnable, 500)
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(HashtagDetailViewModel::class.java)
        viewModel.detailData.observe(this, Observer { dataResource: Resource<HashtagDetailEntity>? ->
            if (dataResource != null && dataResource.isSuccess && dataResource.data != null) {
                bindWorkouts(dataResource.data!!.data)
            }
        })
        hashtagId?.let {
            viewModel.loadHashtag(it)
        }
    }

    /**
     * Builds a new adapter for every result. Null data gives an empty grid.
     */
    private fun bindWorkouts(data: HashtagDetailEntity.HashtagDetailData?) {
        val adapter = WorkoutCardAdapter()
        if (data != null) {
            for (workoutData in data.courses) {
                adapter.addModel(workoutData)
            }
        }
        this.adapter = adapter
    }

    private fun setupClickListener() {
        onItemViewClickedListener = createClickListener()
    }

    override fun onDestroy() {
        transitionHandler.removeCallbacks(startTransitionRunnable)
        super.onDestroy()
    }
}
