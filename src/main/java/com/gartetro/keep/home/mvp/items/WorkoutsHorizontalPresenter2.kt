/*
 * Binds a CollectionModel into a titled horizontal strip: the section name fills the header and
 * each hashtag becomes one HashtagModel item in a private adapter, whose rows are
 * WorkoutCollectionItemView views driven by WorkoutCollectionItemPresenter. Every bind builds a
 * fresh layout manager and adapter before filling it, so nothing from a previously bound
 * collection remains in the strip.
 */
package com.gartetro.keep.home.mvp.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.CollectionModel
import com.gartetro.keep.home.mvp.model.HashtagModel
import com.gartetro.keep.home.mvp.view.WorkoutCollectionItemView
import com.gartetro.keep.home.mvp.view.WorkoutsHorizontalView

class WorkoutsHorizontalPresenter2(view: WorkoutsHorizontalView) :
        Presenter<WorkoutsHorizontalView, CollectionModel>(view) {

    override fun bindData(model: CollectionModel) {
        view.findViewById<TextView>(R.id.textHorizontalHeader).text = model.collection.sectionName
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = WorkoutCollectionAdapter()
        adapter.data = mutableListOf()
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).adapter = adapter
        // Keeps the strip showing its first item each time the view is bound.
        view.findViewById<RecyclerView>(R.id.recyclerViewHorizontal).scrollToPosition(0)
        // Items are added after the adapter is attached, so the notifyDataSetChanged below is what
        // makes them appear; an empty hashtag list leaves the strip empty.
        val adapterData = adapter.data
        model.collection.hashtags.forEach {
            adapterData.add(HashtagModel(it))
        }
        adapter.notifyDataSetChanged()
    }

    private class WorkoutCollectionAdapter : BaseRecyclerAdapter<HashtagModel>() {

        override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
            return WorkoutCollectionItemView.newInstance(parent)
        }

        override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
            return WorkoutCollectionItemPresenter(view as WorkoutCollectionItemView)
        }
    }
}
