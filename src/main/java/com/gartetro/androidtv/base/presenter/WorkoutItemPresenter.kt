/*
 * Binds three kinds of item (slim courses, plan list items and scheduled day workouts) onto the
 * same leanback card view. onCreateViewHolder builds a bare WorkoutItemCardView, and
 * onBindViewHolder picks a bind method by the item's runtime type. Each bind method then fills the
 * shared name, picture and info children by id and sets the free and premium labels. Only the
 * workout binder also sets the mask and the status icon, so all three use one card layout but
 * differ in which children they touch.
 */
package com.gartetro.androidtv.base.presenter

import androidx.leanback.widget.Presenter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.view.WorkoutItemCardView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.widget.KeepLabelView
import com.gartetro.keep.data.model.schedule.PlanListEntity
import com.gartetro.keep.data.model.schedule.ScheduleDayData
import com.gartetro.keep.data.model.training.SlimCourseData

/**
 * Holds no state, so every card is filled only from the item passed to onBindViewHolder.
 */
class WorkoutItemPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(WorkoutItemCardView(parent.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items of any other type fall through the when untouched, leaving the card with whatever
        // an earlier binding put there.
        when (item) {
            is SlimCourseData -> {
                bindSlimCourse(viewHolder?.view as WorkoutItemCardView, item)
            }
            is PlanListEntity.PlanListItem -> {
                bindPlan(viewHolder?.view as WorkoutItemCardView, item)
            }
            is ScheduleDayData.WorkoutsData -> {
                bindWorkout(viewHolder?.view as WorkoutItemCardView, item)
            }
        }
    }

    /**
     * Course cards show displayTitle as the name and displayDuration through the minutes string.
     */
    private fun bindSlimCourse(view: WorkoutItemCardView, data: SlimCourseData) {
        (view.findViewById<View>(R.id.cardViewName) as TextView).text = data.displayTitle

        (view.findViewById<View>(R.id.cardViewPicture) as KeepImageView).loadImage(data.picture, R.drawable.placeholder_60_60)
        (view.findViewById<View>(R.id.cardViewInfo) as TextView).text = view.context.getString(R.string.intl_n_minutes, data.displayDuration.toString())

        if (data.isPaid) {
            (view.findViewById<View>(R.id.labelFree) as KeepLabelView).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.labelPremium) as KeepLabelView).visibility = View.INVISIBLE
        } else {
            (view.findViewById<View>(R.id.labelFree) as KeepLabelView).visibility = View.INVISIBLE
            (view.findViewById<View>(R.id.labelPremium) as KeepLabelView).visibility = View.VISIBLE
        }
    }

    /**
     * Plans show their week count in the info line. A free plan shows labelFree and hides
     * labelPremium, and any other plan shows the reverse.
     */
    private fun bindPlan(view: WorkoutItemCardView, item: PlanListEntity.PlanListItem) {
        (view.findViewById<View>(R.id.cardViewName) as TextView).text = item.name

        (view.findViewById<View>(R.id.cardViewPicture) as KeepImageView).loadImage(item.picture, R.drawable.placeholder_60_60)
        (view.findViewById<View>(R.id.cardViewInfo) as TextView).text = view.context.getString(R.string.reward_weeks, item.weekCount.toString())

        if (item.isFree) {
            (view.findViewById<View>(R.id.labelFree) as KeepLabelView).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.labelPremium) as KeepLabelView).visibility = View.INVISIBLE
        } else {
            (view.findViewById<View>(R.id.labelFree) as KeepLabelView).visibility = View.INVISIBLE
            (view.findViewById<View>(R.id.labelPremium) as KeepLabelView).visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the other binders, this one hides both price labels and the mask and always shows the
     * status icon, since a schedule workout carries no price flag here.
     */
    private fun bindWorkout(view: WorkoutItemCardView, data: ScheduleDayData.WorkoutsData) {
        (view.findViewById<View>(R.id.cardViewName) as TextView).text = data.name

        (view.findViewById<View>(R.id.cardViewPicture) as KeepImageView).loadImage(data.picture, R.drawable.placeholder_60_60)
        (view.findViewById<View>(R.id.cardViewInfo) as TextView).text = view.context.getString(R.string.intl_n_minutes, data.duration.toString())

        (view.findViewById<View>(R.id.labelFree) as KeepLabelView).visibility = View.INVISIBLE
        (view.findViewById<View>(R.id.labelPremium) as KeepLabelView).visibility = View.INVISIBLE

        (view.findViewById<View>(R.id.cardViewMask)).visibility = View.INVISIBLE

        (view.findViewById<View>(R.id.cardViewStatusIcon) as ImageView).visibility = View.VISIBLE
        // Branch order sets priority: a workout that is both locked and completed gets the lock
        // icon, and only an unlocked, unfinished one gets the unfinished icon.
        when {
            data.isLocked -> (view.findViewById<View>(R.id.cardViewStatusIcon) as ImageView).setImageResource(R.drawable.ic_schedule_lock)
            data.isCompleted -> (view.findViewById<View>(R.id.cardViewStatusIcon) as ImageView).setImageResource(R.drawable.ic_schedule_finished)
            else -> (view.findViewById<View>(R.id.cardViewStatusIcon) as ImageView).setImageResource(R.drawable.ic_schedule_unfinished)
        }
    }

    /**
     * Nothing is released on unbind, and the next onBindViewHolder overwrites the children it
     * sets.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
