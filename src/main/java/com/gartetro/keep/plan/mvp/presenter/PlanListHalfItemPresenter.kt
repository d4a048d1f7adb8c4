/*
 * Binds one half-width plan card in a RecyclerView grid: cover, name, weeks-and-difficulty line, a
 * lock or premium badge chosen by AppEnvironment.currentApp, and a click that opens
 * PlanDetailActivity. Unlike the full-width row, it also sets horizontal margins from
 * model.isLeft, so the two columns sit against the screen edges with a narrow gap between them.
 */
package com.gartetro.keep.plan.mvp.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.schedule.PlanListEntity
import com.gartetro.keep.domain.utils.DomainUtils
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.activity.PlanDetailActivity
import com.gartetro.keep.plan.mvp.model.PlanItemModel
import com.gartetro.keep.plan.mvp.view.PlanListHalfItemView

class PlanListHalfItemPresenter(view: PlanListHalfItemView) : Presenter<PlanListHalfItemView, PlanItemModel>(view) {

    /**
     * An item counts as locked when DomainUtils.hasPrivilege is false for its privilege.
     */
    private fun isItemLocked(planListItem: PlanListEntity.PlanListItem) = !DomainUtils.hasPrivilege(planListItem.privilege)

    @SuppressLint("SetTextI18n")
    override fun bindData(model: PlanItemModel) {
        val planListItem = model.planListItem

        view.findViewById<KeepImageView>(R.id.imgPlanCover).loadImage(planListItem.picture,
            R.drawable.place_holder)
        view.findViewById<TextView>(R.id.textPlanName).text = planListItem.name
        view.findViewById<TextView>(R.id.textPlanWeeksInfo).text = view.context.getString(R.string.reward_weeks,
            planListItem.weekCount.toString()) + " · " + WorkoutTypeHelper.getDifficulty(planListItem.difficulty).description
        //for training
        when (AppEnvironment.currentApp) {
            App.training -> {
                when {
                    // INVISIBLE keeps the badge's space reserved, so locked and unlocked cards lay
                    // out identically.
                    isItemLocked(planListItem) -> view.findViewById<ImageView>(R.id.lockLabel).visibility = View.VISIBLE
                    else -> view.findViewById<ImageView>(R.id.lockLabel).visibility = View.INVISIBLE
                }
            }
            App.women -> {
                //for women
                when {
                    // The women build checks isFree instead, and non-free plans show the premium
                    // icon.
                    planListItem.isFree -> view.findViewById<ImageView>(R.id.womenPreIcon).visibility = View.INVISIBLE
                    else -> view.findViewById<ImageView>(R.id.womenPreIcon).visibility = View.VISIBLE
                }
            }
            else -> {
            }

        }

        // The cast assumes the card is laid out by a GridLayoutManager, and any other layout
        // params type throws ClassCastException here.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        // Left cards get 16dp outside and 3dp inside, and right cards the mirror, so two
        // neighbouring cards leave 3dp + 3dp = 6dp between them.
        if (model.isLeft) {
            layoutParams.leftMargin = ViewUtils.dpToPx(view.context, 16f)
            layoutParams.rightMargin = ViewUtils.dpToPx(view.context, 3f)
        } else {
            layoutParams.leftMargin = ViewUtils.dpToPx(view.context, 3f)
            layoutParams.rightMargin = ViewUtils.dpToPx(view.context, 16f)
        }


        view.setOnClickListener {
            // The weeks text is read from the view when clicked, so it is the string set earlier
            // in this bind.
            PlanDetailActivity.Launcher.launch(view.context, planListItem.id, planListItem.name, planListItem.picture,
                view.findViewById<TextView>(R.id.textPlanWeeksInfo).text.toString(), planListItem.isFree)
        }

    }
}
