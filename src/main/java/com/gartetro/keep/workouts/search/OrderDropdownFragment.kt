/*
 * Shows a drop-down list of sort orders for workout search, backed by the activity-scoped
 * WorkoutSearchViewModel. The orders LiveData fills a ListView through an ArrayAdapter and checks
 * the entry at the view model's current order index. Tapping an entry sends its position to
 * selectOrder and closes the panel by back press. animateOut slides the list up before
 * OrderEndAction runs.
 */
package com.gartetro.keep.workouts.search

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.data.model.training.workout.SearchOrder
import com.gartetro.keep.featurebase.R

class OrderDropdownFragment : BaseSearchFragment() {

    private lateinit var viewModel: WorkoutSearchViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_dropdown_order
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(activity!!).get(WorkoutSearchViewModel::class.java)
        viewModel.getOrders().observe(this, Observer { showOptions(it) })
        // The click position goes straight to selectOrder, so list positions must line up with the
        // indices of the observed orders list.
        requireView().findViewById<ListView>(R.id.optionsList).setOnItemClickListener { _, _, position, _ ->
            viewModel.selectOrder(position)
            activity?.onBackPressed()
        }
        requireView().findViewById<ListView>(R.id.optionsList)
            .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top))

        requireView().findViewById<FrameLayout>(R.id.background).setOnClickListener { activity?.onBackPressed() }
    }

    private fun showOptions(options: List<SearchOrder>) {
        context?.let {
            // Runs only while a context is attached. Each emission builds a new adapter and then
            // checks the current order again, so the highlight survives the rebuild.
            requireView().findViewById<ListView>(R.id.optionsList).adapter = ArrayAdapter(it,
                R.layout.item_workout_order, options)
            requireView().findViewById<ListView>(R.id.optionsList).setItemChecked(viewModel.getOrderIndex(), true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun animateOut(fragmentManager: FragmentManager, endAction: () -> Unit) {

        val listView = requireView().findViewById<ListView>(R.id.optionsList)
        listView.visibility = View.VISIBLE
        // Slides the list up by its own height over 300 ms, and OrderEndAction then runs with the
        // fragment manager and endAction.
        listView.animate()
            .translationY(-requireView().findViewById<ListView>(R.id.optionsList).height.toFloat())
            .setDuration(300)
            .withEndAction(OrderEndAction(listView, this, fragmentManager, endAction))
    }

}
