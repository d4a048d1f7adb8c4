/*
 * Shows workout search results in a pull-to-refresh list, using a WorkoutSearchViewModel scoped to
 * the host activity, so any other part of that activity asking for the same class gets the same
 * instance. initView connects the view model's workouts, reset event and error message to the base
 * list fragment. Pull-to-refresh clears the search, and load-more calls searchWithKeyword again. A
 * click on a row goes from the view holder through the adapter to onWorkoutItemClick, which sends
 * the keyword, list position and workout id to analytics. The nested adapter and view holder draw
 * each result with the item_workout_search layout.
 */
package com.gartetro.keep.workouts.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.commonui.image.ImageLoader
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.OfflineType
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.data.model.training.workout.WorkoutInfo
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.workouts.adapter.WorkoutItemViewHolder
import com.gartetro.keep.workouts.adapter.WorkoutListAdapter
import com.gartetro.keep.workouts.fragment.BaseWorkoutListFragment
import kotlinx.android.synthetic.main.fragment_workout_explore.*
import kotlinx.android.synthetic.main.item_workout_search.view.*

class SearchResultFragment : BaseWorkoutListFragment() {

    // Set only in initView, so onRefresh, onLoadMore or an item click that runs before initView
    // throws UninitializedPropertyAccessException.
    private lateinit var viewModel: WorkoutSearchViewModel

    // The bound reference to onWorkoutItemClick ties the adapter's clicks to this fragment
    // instance, including the override below.
    override val adapter = SearchResultAdapter(::onWorkoutItemClick)

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        setupEmptyView()

        // activity!! throws if the fragment is not attached. Scoping to the activity rather than
        // the fragment is what lets this screen see searches started elsewhere in the activity.
        viewModel = ViewModelProviders.of(activity!!).get(WorkoutSearchViewModel::class.java)

        observeData(viewModel.getWorkouts())

        // A reset event only clears the adapter, without starting a new load.
        viewModel.getResetEvent().observe(this, Observer { resetAdapter() })

        // An error only stops the refresh indicator. The message itself is not shown here.
        viewModel.getErrorMessage().observe(this, Observer { stopRefreshing() })
    }

    override fun getRecyclerView(): PullRecyclerView = recycleViewWorkouts

    override fun onRefresh() {
        viewModel.clearSearch()
    }

    override fun onLoadMore() {
        viewModel.searchWithKeyword()
    }

    private fun setupEmptyView() {
        // Title and icon are set once. showEmptyView and loadData later change only the view's
        // visibility.
        emptyView.setTitle(getString(R.string.no_result_found));
        emptyView.setIcon(R.drawable.img_empty_search);
    }

    override fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    // The empty view is hidden whenever a load starts, so a stale no-result state is not shown
    // over new results.
    override fun loadData() {
        emptyView.visibility = View.GONE
    }

    override fun getLayoutId() = R.layout.fragment_workout_explore

    override fun onWorkoutItemClick(item: WorkoutInfo) {
        super.onWorkoutItemClick(item)

        val properties = HashMap<String, Any>()
        // A null keyword or workout id is stored as an empty string, so the map sent to the
        // tracker never holds nulls.
        properties["keyword"] = viewModel.getSearchParam().keyword ?: ""
        // indexOf compares with equals. It gives -1 if the item is no longer in the adapter, and
        // the first position if equal items appear twice.
        properties["index"] = adapter.getItemPosition(item)
        properties["id"] = item.workoutId ?: ""

        AnalyticsTracker.track("workout_search_result_click", properties)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class SearchResultAdapter(
            onItemClickListener: (WorkoutInfo) -> Unit
    ) : WorkoutListAdapter(onItemClickListener) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutItemViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_workout_search, parent, false)
            // The holder reports only an adapter position, which the base adapter's onItemClick
            // receives.
            return SearchResultViewHolder(itemView) { position: Int -> onItemClick(position) }
        }

        /**
         * Linear search over the adapter's data, so the cost grows with the number of loaded
         * results.
         */
        fun getItemPosition(item: WorkoutInfo) = data.indexOf(item)

    }

    // Overrides the base holder's binding hooks so each one writes into the views of
    // item_workout_search.
    private class SearchResultViewHolder(
            itemView: View,
            itemClickAction: (Int) -> Unit
    ) : WorkoutItemViewHolder(itemView, itemClickAction) {

        override fun loadPicture(picture: String) {
            val imageOptions = ImageOptions().setOfflineType(OfflineType.TRAIN).setPlaceholder(R.drawable.place_holder)
            ImageLoader.getInstance().load(itemView.keepImageView)
            itemView.keepImageView.loadImage(picture, imageOptions)
        }

        override fun setName(name: String) {
            itemView.titleTextView.text = name
        }

        /**
         * The difficulty level is first turned into a WorkoutTypeHelper difficulty. Its name and
         * description then fill the string together with the duration, in that argument order.
         */
        override fun setDifficultyText(difficultyInt: Int, duration: String) {
            val difficulty = WorkoutTypeHelper.getDifficulty(difficultyInt)
            val type = difficulty.name
            val difficultyDescription = difficulty.description
            itemView.description.text = itemView.context.getString(R.string.intl_n_minutes_k, duration, type, difficultyDescription)
        }

        override fun setJoinedCount(count: Int) {
            // A count of exactly zero hides the label. Any other value, negative included, is
            // shown after formatting.
            if (count == 0) {
                itemView.joinCount.visibility = View.GONE
            } else {
                itemView.joinCount.visibility = View.VISIBLE
                val formattedCount = FormatUtils.formatThousands(count)
                itemView.joinCount.text = itemView.context.getString(R.string.intl_workout_join, formattedCount)
            }
        }

    }

}
