/*
 * Binds a MeditationsModel into a horizontal strip. It shows the "more" icon, which opens the
 * meditation list, and sets the header to the section name. It then fills a new private adapter
 * with one CourseModel per plan. The adapter builds a WorkoutMeditationItemView for each row and
 * pairs it with a WorkoutMeditationPresenter. Each bindData call builds a fresh adapter and list,
 * so rows from an earlier bind never carry over.
 */
package com.gartetro.keep.home.mvp.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.data.model.home.WorkoutHasTagEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.CourseModel
import com.gartetro.keep.home.mvp.model.MeditationsModel
import com.gartetro.keep.home.mvp.view.WorkoutMeditationItemView
import com.gartetro.keep.home.mvp.view.WorkoutsHorizontalView
import com.gartetro.keep.schema.SchemaRouter

class WorkoutsHorizontalPresenter3(view: WorkoutsHorizontalView) : Presenter<WorkoutsHorizontalView, MeditationsModel>(view) {

    override fun bindData(model: MeditationsModel) {
        view.findViewById<ImageView>(R.id.imgHorizontalMore).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.imgHorizontalMore).setOnClickListener {
            SchemaRouter.openMeditationList(view.context)
        }

        view.findViewById<TextView>(R.id.textHorizontalHeader).text = model.meditations.sectionName
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        val adapter = MeditationAdapter2()
        // The data list must exist before fillAdapter, because fillAdapter only appends to it.
        adapter.data = ArrayList()
        fillAdapter(adapter, model.meditations)
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).adapter = adapter
        // Resets the strip to its first item on every bind.
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).scrollToPosition(0)
        view.findViewById<ImageView>(R.id.imgHorizontalMore).setOnClickListener {
            SchemaRouter.openMeditationList(view.context)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Adds rows in the same order as the plans, so an empty plans list gives an empty strip.
     */
    private fun fillAdapter(adapter: MeditationAdapter2, entity: WorkoutHasTagEntity) {
        for (data in entity.plans) {
            adapter.data.add(CourseModel(data))
        }
    }


    private class MeditationAdapter2 : BaseRecyclerAdapter<CourseModel>() {

        override fun createView(parent: ViewGroup, viewType: Int): ViewProvider = WorkoutMeditationItemView.newInstance(parent)


        /**
         * The cast depends on createView building the row through
         * WorkoutMeditationItemView.newInstance. Any other view type here would throw
         * ClassCastException.
         */
        override fun createPresenter(view: View, viewType: Int): Presenter<*, *> = WorkoutMeditationPresenter(view as WorkoutMeditationItemView)
    }
}
