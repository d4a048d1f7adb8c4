/*
 * getItemViewType stores each model's ItemType ordinal as its view type. createView and
 * createPresenter turn that ordinal back into an ItemType through values(), so every type gets a
 * matching view and presenter. Without an else, Kotlin requires those branches to list every
 * ItemType. When the adapter is attached to a GridLayoutManager, it installs a span lookup that
 * reads the column count from the layout manager. Only the guide presenter is given guideCallback.
 */
package com.gartetro.keep.plan.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.guide.GuideCallback
import com.gartetro.keep.plan.mvp.model.PlanDataHeaderModel
import com.gartetro.keep.plan.mvp.model.PlanListBaseModel
import com.gartetro.keep.plan.mvp.model.PlanListBaseModel.ItemType
import com.gartetro.keep.plan.mvp.presenter.PlanGuidePresenter
import com.gartetro.keep.plan.mvp.presenter.PlanListFullItemPresenter
import com.gartetro.keep.plan.mvp.presenter.PlanListHalfItemPresenter
import com.gartetro.keep.plan.mvp.presenter.PlanScalePresenter
import com.gartetro.keep.plan.mvp.view.PlanDataHeaderView
import com.gartetro.keep.plan.mvp.view.PlanGuideView
import com.gartetro.keep.plan.mvp.view.PlanListFullItemView
import com.gartetro.keep.plan.mvp.view.PlanListHalfItemView
import com.gartetro.keep.plan.mvp.view.PlanScaleView

/**
 * The plan list: view types are ItemType ordinals. In the two-column grid a half item takes one
 * column and every other row the whole width. The guide row reports to guideCallback.
 */
class PlanListAdapter(private val guideCallback: GuideCallback) : BaseRecyclerAdapter<PlanListBaseModel>() {

    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        // values()[viewType] reverses ordinal. A viewType outside the enum's range would throw an
        // index exception here.
        return when (ItemType.values()[viewType]) {
            ItemType.GUIDE -> PlanGuideView.newInstance(parent)
            ItemType.HEADER -> PlanDataHeaderView.newInstance(parent)
            ItemType.ITEMS -> PlanScaleView.newInstance(parent)
            ItemType.HALF_ITEM -> PlanListHalfItemView.newInstance(parent)
            ItemType.FULL_ITEM -> PlanListFullItemView.newInstance(parent)
        }
    }

    override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
        return when (ItemType.values()[viewType]) {
            // The guide presenter is the only one that takes guideCallback, and it uses it to
            // report the guide row's actions.
            ItemType.GUIDE -> PlanGuidePresenter(guideCallback, view as PlanGuideView)
            ItemType.HEADER -> PlanDataHeaderPresenter(view as PlanDataHeaderView)
            ItemType.ITEMS -> PlanScalePresenter(view as PlanScaleView)
            ItemType.HALF_ITEM -> PlanListHalfItemPresenter(view as PlanListHalfItemView)
            ItemType.FULL_ITEM -> PlanListFullItemPresenter(view as PlanListFullItemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a FULL_ITEM row gives FULL_ITEM.ordinal, which createView maps straight
        // back to PlanListFullItemView.
        return getItem(position).itemType.ordinal
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // With any layout manager other than a grid, nothing is installed and spans keep the
        // manager's default.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With spanCount 2, the rows HALF_ITEM, HALF_ITEM and FULL_ITEM use spans 1, 1 and 2.
            // The two halves share one line, and the full item takes the next line.
            override fun getSpanSize(position: Int): Int {
                // A footer the list may add after the last row also takes the whole width.
                return if (position < itemCount && getItem(position).itemType == ItemType.HALF_ITEM) 1 else layoutManager.spanCount
            }
        }
    }

    /**
     * Binds only the header's title text; the model's other fields are not read here.
     */
    private class PlanDataHeaderPresenter(view: PlanDataHeaderView) : Presenter<PlanDataHeaderView, PlanDataHeaderModel>(view) {
        override fun bindData(model: PlanDataHeaderModel) {
            view.findViewById<TextView>(R.id.textPlanHeader).text = model.title
        }
    }
}
