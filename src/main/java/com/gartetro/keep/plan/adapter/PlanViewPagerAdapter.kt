package com.gartetro.keep.plan.adapter

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.commonui.framework.pager.BasePagerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.data.model.schedule.PlanListEntity
import com.gartetro.keep.plan.mvp.model.PlanListFullItemModel
import com.gartetro.keep.plan.mvp.presenter.PlanListFullItemPresenter
import com.gartetro.keep.plan.mvp.view.PlanListFullItemView

/**
 * The pages of one plan section: each plan is shown as a full plan card. An item without an id
 * (the stub added after the last plan) is an empty page that keeps its place.
 */
class PlanViewPagerAdapter : BasePagerAdapter<PlanListEntity.PlanListItem>() {

    fun setData(data: List<PlanListEntity.PlanListItem>) {
        replaceItems(data)
    }

    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        return PlanListFullItemView.newInstance(parent)
    }

    override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
        return PlanListFullItemPresenter(view as PlanListFullItemView)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindPresenter(presenter: Presenter<*, *>?, item: PlanListEntity.PlanListItem?) {
        if (presenter == null || item == null || item.id.isEmpty()) {
            return
        }
        (presenter as Presenter<PlanListFullItemView, PlanListFullItemModel>).bindData(PlanListFullItemModel(item))
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as View
        page.visibility = if (getItem(position)?.id.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        return page
    }
}
