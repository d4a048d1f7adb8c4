/*
 * getItemViewType turns each row's model class into one of three constants. createView and
 * createPresenter switch on that same constant, so each view is paired with the presenter that
 * casts it. A row whose model is neither the summary nor the description falls to the workouts
 * type. The summary's presenter is private to this adapter and fills two text views directly from
 * its model.
 */
package com.gartetro.keep.plan.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.items.WorkoutsLandPresenter
import com.gartetro.keep.home.mvp.view.WorkoutsHorizontalView
import com.gartetro.keep.plan.mvp.model.PlanDetailDescModel
import com.gartetro.keep.plan.mvp.model.PlanInfoModel
import com.gartetro.keep.plan.mvp.presenter.PlanDetailDescPresenter
import com.gartetro.keep.plan.mvp.view.PlanDetailDescView
import com.gartetro.keep.plan.mvp.view.PlanInfoView

/**
 * The plan detail's rows: the summary (PlanInfoModel), the description (PlanDetailDescModel) and
 * the workouts preview (a WorkoutsListModel), told apart by their class.
 */
class PlanDetailAdapter : BaseRecyclerAdapter<Any>() {

    /**
     * Any type other than TYPE_INFO or TYPE_DESC gets the horizontal workouts view, which is how
     * TYPE_WORKOUTS is served.
     */
    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
        return when (viewType) {
            TYPE_INFO -> PlanInfoView.newInstance(parent)
            TYPE_DESC -> PlanDetailDescView.newInstance(parent)
            else -> WorkoutsHorizontalView.newInstance(parent)
        }
    }

    /**
     * These branches must mirror createView for the same viewType, or the casts fail. The else
     * branch takes every type that createView also sends to WorkoutsHorizontalView.
     */
    override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
        return when (viewType) {
            TYPE_INFO -> PlanInfoPresenter(view as PlanInfoView)
            TYPE_DESC -> PlanDetailDescPresenter(view as PlanDetailDescView)
            else -> WorkoutsLandPresenter(view as WorkoutsHorizontalView)
        }
    }

    /**
     * Checking is PlanInfoModel first and then is PlanDetailDescModel means any other model, of
     * whatever class, is treated as workouts.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PlanInfoModel -> TYPE_INFO
            is PlanDetailDescModel -> TYPE_DESC
            else -> TYPE_WORKOUTS
        }
    }

    private class PlanInfoPresenter(view: PlanInfoView) : Presenter<PlanInfoView, PlanInfoModel>(view) {
        override fun bindData(model: PlanInfoModel) {
            // workoutCount and averageDuration are formatted into their string resources. For
            // example, a count of 12 fills the plan_info_workouts pattern with 12.
            view.findViewById<TextView>(R.id.textPlanWorkoutCount).text =
                    view.context.getString(R.string.plan_info_workouts, model.workoutCount)
            view.findViewById<TextView>(R.id.textPlanAverageDuration).text =
                    view.context.getString(R.string.plan_info_duration, model.averageDuration)
        }
    }

    /**
     * The values only need to differ from one another, since the else branches above cover
     * TYPE_WORKOUTS.
     */
    companion object {
        private const val TYPE_INFO = 0
        private const val TYPE_DESC = 1
        private const val TYPE_WORKOUTS = 2
    }
}
