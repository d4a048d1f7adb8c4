/*
 * Shows a drop-down panel where the user picks workout search filters from three groups, each laid
 * out as a full-width header row followed by two-column item rows. initView takes the
 * activity-scoped WorkoutSearchViewModel, wires the clicks and starts a slide-in animation. The
 * view model's filter LiveData feeds FilterAdapter, whose rows flip the isSelected flags of their
 * own FilterItem objects. Confirm sends only the selected items back through applyFilters and
 * closes the panel by back press, reset clears every flag, and animateOut slides the panel up
 * before FilterEndAction runs.
 */
package com.gartetro.keep.workouts.search

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.training.workout.FilterItem
import com.gartetro.keep.data.model.training.workout.SearchFilter
import com.gartetro.keep.featurebase.R

class FilterDropdownFragment : BaseSearchFragment() {

    private val adapter = FilterAdapter()
    private lateinit var viewModel: WorkoutSearchViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_dropdown_filters
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The provider is scoped to the activity, so other fragments of that activity get the same
        // view model instance. It must be set before setupListeners, which observes it and uses it
        // on confirm.
        viewModel = ViewModelProviders.of(activity!!).get(WorkoutSearchViewModel::class.java)
        setupListeners()
        requireView().findViewById<ConstraintLayout>(R.id.contentFrame).startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                R.anim.slide_in_from_top
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupListeners() {

        // A tap on the background view closes the panel the same way as the back key.
        requireView().findViewById<ConstraintLayout>(R.id.background).setOnClickListener { activity?.onBackPressed() }

        requireView().findViewById<TextView>(R.id.resetFilters).setOnClickListener {
            adapter.clearSelection()
        }

        requireView().findViewById<KeepButton>(R.id.confirmOptions).setOnClickListener {
            // Only items whose isSelected is true reach the view model, and groups that are null
            // stay null.
            viewModel.applyFilters(adapter.getSelectedFilter())
            activity?.onBackPressed()
        }

        val gridLayoutManager = GridLayoutManager(context, 2)
        // Header rows take both of the two spans so each group title sits on its own line, while
        // each filter item fills one column.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter.isHeaderPosition(position)) return 2
                return 1
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.filterRecyclerView)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.filterRecyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the row at the last adapter position gets the extra bottom margin.
                if (parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.search_filters_list_bottom_margin)
                }
            }
        })

        // Each emission replaces the adapter's SearchFilter and redraws every row.
        viewModel.getFilters().observe(this, Observer { adapter.updateFilter(it!!) })
    }


    /**
     * Flattens the three nullable groups of a SearchFilter into one run of positions. With group
     * sizes 3, 2 and 0, the rows are header 0, items 1 to 3, header 4 and items 5 to 6, with no
     * third header, so seven rows in all. Every position getter is recomputed from the current
     * filter on each call, so they stay correct after updateFilter.
     */
    private class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val headerViewType: Int = 0
        private val itemViewType: Int = 1
        /**
         * Starts empty, so the list shows no rows until the view model delivers filters.
         */
        private var filter = SearchFilter(listOf(), listOf(), listOf())

        // Each non-empty group is preceded by a header row; an empty group has no header (Integer.MAX_VALUE).
        private val firstHeaderPosition: Int
            get() = if (firstGroupSize > 0) 0 else Integer.MAX_VALUE

        /**
         * Follows the first group's header and items, so a first group of 3 items puts this header
         * at 4.
         */
        private val secondHeaderPosition: Int
            get() = if (secondGroupSize > 0) rowsOf(firstGroupSize)
            else Integer.MAX_VALUE

        /**
         * Follows the rows of both earlier groups, so sizes 3 and 2 put this header at 4 + 3 = 7.
         */
        private val thirdHeaderPosition: Int
            get() = if (thirdGroupSize > 0) rowsOf(firstGroupSize) + rowsOf(secondGroupSize)
            else Integer.MAX_VALUE

        /**
         * A null group counts as empty, so it gets no header and no rows.
         */
        private val firstGroupSize: Int
            get() = filter.first?.size ?: 0

        private val secondGroupSize: Int
            get() = filter.second?.size ?: 0

        private val thirdGroupSize: Int
            get() = filter.third?.size ?: 0

        // Rows taken by one group: its header plus its items, or none when the group is empty.
        private fun rowsOf(groupSize: Int): Int = if (groupSize > 0) groupSize + 1 else 0

        /**
         * An empty group's header position is Integer.MAX_VALUE, so it never matches a row index
         * below that value.
         */
        fun isHeaderPosition(position: Int): Boolean {
            return position == firstHeaderPosition
                    || position == secondHeaderPosition
                    || position == thirdHeaderPosition
        }

        /**
         * Keeps the given object itself, so later toggles and clearSelection write into these same
         * FilterItem instances.
         */
        fun updateFilter(options: SearchFilter) {
            filter = options
            notifyDataSetChanged()
        }

        fun getSelectedFilter(): SearchFilter {
            return SearchFilter(
                filter.first?.filter { it.isSelected },
                filter.second?.filter { it.isSelected },
                filter.third?.filter { it.isSelected }
            )
        }

        /**
         * Unselects items in place across all three groups and then redraws every row. Nothing
         * reaches the view model until confirm.
         */
        fun clearSelection() {
            filter.first?.let {
                for (item: FilterItem in it)
                    item.isSelected = false
            }
            filter.second?.let {
                for (item: FilterItem in it)
                    item.isSelected = false
            }
            filter.third?.let {
                for (item: FilterItem in it)
                    item.isSelected = false
            }

            notifyDataSetChanged()
        }

        /**
         * Both layouts must inflate to a TextView. Item holders get toggleItem, so a tap can flip
         * the item at the holder's current position.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == headerViewType) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_workout_filter_header, parent, false) as TextView
                HeaderViewHolder((view))
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_workout_filter, parent, false) as TextView
                FilterItemViewHolder(::toggleItem, view)
            }
        }

        override fun getItemCount(): Int {
            // Each non-empty group adds its item count plus one header row.
            return rowsOf(firstGroupSize) + rowsOf(secondGroupSize) + rowsOf(thirdGroupSize)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header title is chosen by whichever group's header position matches this row.
            if (getItemViewType(position) == headerViewType) {
                val headerViewHolder = holder as HeaderViewHolder
                if (position == firstHeaderPosition)
                    headerViewHolder.setTitle(R.string.target)
                else if (position == secondHeaderPosition)
                    headerViewHolder.setTitle(R.string.difficulty_title)
                else if (position == thirdHeaderPosition)
                    headerViewHolder.setTitle(R.string.intl_equipment)
            } else {
                val itemViewHolder = holder as FilterItemViewHolder
                val item: FilterItem? = getFilterItemAt(position)
                // A position with no item binds empty text and an unselected state, so a recycled
                // view keeps no old data.
                itemViewHolder.bindText(item?.name ?: "")
                holder.itemView.isSelected = item?.isSelected ?: false
            }

        }

        /**
         * Ranges are built with Long so that Integer.MAX_VALUE + 1 for an empty group does not
         * wrap to a negative Int. That range then starts above every Int position and never
         * matches. With sizes 3 and 2, position 5 falls in the second group's range 5..6 and maps
         * to index 5 - 4 - 1 = 0. The first group subtracts only 1 because its header is always at
         * 0 when it is non-empty.
         */
        private fun getFilterItemAt(position: Int): FilterItem? {
            val item: FilterItem?
            when (position) {
                in (firstHeaderPosition + 1L)..(firstHeaderPosition + firstGroupSize.toLong()) -> item =
                        filter.first?.get(position - 1)
                in (secondHeaderPosition + 1L)..(secondHeaderPosition + secondGroupSize.toLong()) -> item =
                        filter.second?.get(position - secondHeaderPosition - 1)
                in (thirdHeaderPosition + 1L)..(thirdHeaderPosition + thirdGroupSize.toLong()) -> item =
                        filter.third?.get(position - thirdHeaderPosition - 1)
                else -> item = null
            }
            return item
        }

        override fun getItemViewType(position: Int): Int {
            return if (isHeaderPosition(position)) headerViewType else itemViewType
        }

        /**
         * Sets the flag to the value the holder worked out from its view, then rebinds only that
         * row so itemView.isSelected follows the model.
         */
        private fun toggleItem(position: Int, isChecked: Boolean) {
            val item = getFilterItemAt(position)
            item?.isSelected = isChecked
            notifyItemChanged(position)
        }
    }

    private class HeaderViewHolder(private val headerView: TextView) : RecyclerView.ViewHolder(headerView) {

        fun setTitle(stringRes: Int) {
            headerView.setText(stringRes)
        }
    }

    private class FilterItemViewHolder(
        val onItemClickHandler: (Int, Boolean) -> Unit,
        val filterItem: TextView
    ) : RecyclerView.ViewHolder(filterItem) {

        init {
            filterItem.setOnClickListener {
                // Passes the opposite of the selection the view currently shows, along with the
                // holder's position at click time, so the adapter decides which FilterItem
                // changes.
                onItemClickHandler(adapterPosition, !filterItem.isSelected)
            }
        }

        fun bindText(text: String) {
            filterItem.text = text
        }
    }

    /**
     * Makes the content visible and slides it up by its own height over 300 ms. FilterEndAction
     * runs when the animation ends and receives the fragment manager and the caller's endAction.
     */
    override fun animateOut(fragmentManager: FragmentManager, endAction: () -> Unit) {
        val contentFrame = requireView().findViewById<ConstraintLayout>(R.id.contentFrame)
        contentFrame.setVisibility(View.VISIBLE)
        contentFrame.animate()
            .translationY(-requireView().findViewById<ConstraintLayout>(R.id.contentFrame).height.toFloat())
            .setDuration(300)
            .withEndAction(
                BaseSearchFragment.FilterEndAction(
                    contentFrame,
                    this,
                    fragmentManager,
                    endAction
                )
            )
    }
}
