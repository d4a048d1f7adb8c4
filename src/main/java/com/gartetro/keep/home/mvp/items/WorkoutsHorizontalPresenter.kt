/*
 * Shows a titled horizontal row of challenges from a ChallengeModel. bindData sets the header,
 * makes the more button open a fixed list schema, and adds a bottom margin. It builds a fresh
 * ChallengeAdapter on a horizontal LinearLayoutManager and fills it with one ExerciseModel per
 * challenge item. Each cell comes from ChallengeAdapter as a WorkoutChallengeItemView and is bound
 * by WorkoutChallengeItemPresenter.
 */
package com.gartetro.keep.home.mvp.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.ChallengeModel
import com.gartetro.keep.home.mvp.model.ExerciseModel
import com.gartetro.keep.home.mvp.view.WorkoutChallengeItemView
import com.gartetro.keep.home.mvp.view.WorkoutsHorizontalView
import com.gartetro.keep.schema.SchemaRouter2

class WorkoutsHorizontalPresenter constructor(view: WorkoutsHorizontalView) :
        Presenter<WorkoutsHorizontalView, ChallengeModel>(view) {

    /**
     * Computed once, at construction, as 16 dp in pixels for the view's density.
     */
    private val bottomMargin = ViewUtils.dpToPx(view.context, 16f)

    override fun bindData(model: ChallengeModel) {
        // The more button is always made visible, whatever the model holds.
        view.findViewById<ImageView>(R.id.imgHorizontalMore).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.imgHorizontalMore).setOnClickListener {
            SchemaRouter2.openSchema(view.context, "keepintl://actions/list")
        }
        view.findViewById<TextView>(R.id.textHorizontalHeader).text = model.challenges.sectionName
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).layoutManager =
            LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        // Each bind replaces the adapter, so no items carry over from an earlier model.
        val adapter = ChallengeAdapter()
        adapter.setData(mutableListOf())
        (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).adapter = adapter
        // Scrolling back to position 0 makes a rebound row start at its first card.
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).scrollToPosition(0)
        // The items are appended to the adapter's list after it is attached. The notify call that
        // follows is what makes the RecyclerView show them, and an empty item list leaves the row
        // empty.
        for (obj in model.challenges.items) {
            adapter.data.add(ExerciseModel(obj))
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Has one view type. The cast in createPresenter holds because createView always builds a
     * WorkoutChallengeItemView.
     */
    private class ChallengeAdapter : BaseRecyclerAdapter<ExerciseModel>() {
        override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
            return WorkoutChallengeItemView.newInstance(parent)
        }

        override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
            return WorkoutChallengeItemPresenter(view as WorkoutChallengeItemView)
        }
    }
}
