/*
 * Connects PlanViewModel's LiveData to a PlanListView. observe subscribes to the plan-list result
 * with the view's lifecycle owner and maps loading, success and error to view calls. It passes the
 * schedule-guide result to a ScheduleGuideObserver. On success the sections are flattened into a
 * single list of row models.
 */
package com.gartetro.keep.plan.helper

import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.schedule.PlanListEntity
import com.gartetro.keep.plan.mvp.model.PlanDataHeaderModel
import com.gartetro.keep.plan.mvp.model.PlanDataItemsModel
import com.gartetro.keep.plan.mvp.model.PlanGuideModel
import com.gartetro.keep.plan.mvp.model.PlanItemModel
import com.gartetro.keep.plan.mvp.model.PlanListBaseModel
import com.gartetro.keep.plan.mvp.model.PlanListFullItemModel
import com.gartetro.keep.plan.viewmodel.PlanViewModel

@SuppressLint("SwitchIntDef")
class PlanListPresenter(private val viewModel: PlanViewModel) {
    fun observe(planListView: PlanListView) {
        val owner = planListView.getLifecycleOwner()
        viewModel.getPlanListData().result.observe(owner, Observer {
            it ?: return@Observer
            // Any other status is ignored and leaves the view unchanged.
            when (it.status) {
                Resource.STATUS_LOADING -> {
                    planListView.showLoading()
                }
                // A success without data leaves the view as it is.
                Resource.STATUS_SUCCESS -> {
                    it.data?.let { data ->
                        planListView.showPlans(data.data.buildListModels())
                    }
                }
                Resource.STATUS_ERROR -> {
                    planListView.showEmpty()
                }
            }
        })

        viewModel.getPlanScheduleGuideData().result.observe(owner, ScheduleGuideObserver(planListView))
    }
    /**
     * In training mode a guide row comes first, and every section adds a header. When isWomen is
     * set, only the first section shows its schedules as one PlanDataItemsModel; the other
     * sections list each schedule as its own row.
     */
    private fun List<PlanListEntity.PlanListData>.buildListModels(): List<PlanListBaseModel> {
        val data = this
        val list = mutableListOf<PlanListBaseModel>()
        if (AppEnvironment.isTraining) {
            list.add(PlanGuideModel())
        }
        var userSupportedSeries = false
        var genderPref = AppEnvironment.isWomen
        data.forEach { model ->
            model.sectionName.let {
                list.add(PlanDataHeaderModel(it))
            }
            if (genderPref) {
                model.schedules.let {
                    list.add(PlanDataItemsModel(it))
                }
                genderPref = false
            } else {

                // The flag restarts as true for each section, flips after each normal item and
                // resets to true after a full item. For example, normal, normal, full, normal
                // gives PlanItemModel(true), PlanItemModel(false), a full row, then
                // PlanItemModel(true).
                userSupportedSeries = true
                model.schedules.let { items ->
                    items.forEach {
                        if (it.isFull) {
                            list.add(PlanListFullItemModel(it))
                            userSupportedSeries = true
                        } else {
                            list.add(PlanItemModel(userSupportedSeries, it))
                            userSupportedSeries = !userSupportedSeries
                        }
                    }
                }
            }
        }
        return list
    }
}
