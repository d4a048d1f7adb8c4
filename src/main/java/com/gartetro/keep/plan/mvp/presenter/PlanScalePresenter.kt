/*
 * Sets up a plan ViewPager with a scaling page transformer, a height tied to screen width and a
 * 10dp page gap. It then fills a new PlanViewPagerAdapter with the model's plans plus one empty
 * trailing item.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.annotation.SuppressLint
import androidx.viewpager.widget.ViewPager
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.data.model.schedule.PlanListEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.adapter.PlanViewPagerAdapter
import com.gartetro.keep.plan.helper.ScalePageTransformer
import com.gartetro.keep.plan.mvp.model.PlanDataItemsModel
import com.gartetro.keep.plan.mvp.view.PlanScaleView

class PlanScalePresenter(view: PlanScaleView) : Presenter<PlanScaleView, PlanDataItemsModel>(view) {

    @SuppressLint("SetTextI18n")
    override fun bindData(model: PlanDataItemsModel) {
        // Runs on every bind, and the new adapter below replaces whatever the pager showed before.
        configureViewPager()

        val adapter = PlanViewPagerAdapter()
        view.findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        // A copy, so the stub page is not added to the model again on each bind.
        val data = ArrayList(model.planList)
        // VIEW PAGER STUB ITEM
        data.add(PlanListEntity.PlanListItem())
        adapter.setData(data)
    }

    private fun configureViewPager() {
        view.findViewById<ViewPager>(R.id.viewPager).setPageTransformer(true, ScalePageTransformer())
        view.findViewById<ViewPager>(R.id.viewPager).layoutParams.also {
            // The height is truncated after scaling and then 50 pixels are taken off, so a
            // 1080px-wide screen gives (1080 × 0.7222222).toInt() = 779, then 729px.
            it.height = (ViewUtils.getScreenWidth(view.context) * 0.7222222f).toInt() - 50
        }

        view.findViewById<ViewPager>(R.id.viewPager).pageMargin = ViewUtils.dpToPx(view.context, 10f)
    }

}
