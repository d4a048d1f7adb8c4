/*
 * Adapts the workout intro screen for yoga sessions. launchWorkout opens SessionActivity through
 * the parent's startWorkoutDetail. newInstance creates the fragment with Fragment.instantiate and
 * the given arguments bundle.
 */
package com.gartetro.yoga.session.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.home.workoutintro.WorkoutIntroFragment
import com.gartetro.yoga.session.activity.SessionActivity

class SessionDetailFragment : WorkoutIntroFragment() {

    override fun launchWorkout(context: Context?, intent: Intent?, workout: DailyWorkout?) {
        super.startWorkoutDetail(context, SessionActivity::class.java, intent, workout)
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): SessionDetailFragment {
            // The cast holds because the class name passed is this class.
            return Fragment.instantiate(context, SessionDetailFragment::class.java.name, bundle) as SessionDetailFragment
        }
    }
}
