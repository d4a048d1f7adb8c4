package com.gartetro.yoga.session.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.home.workoutintro.WorkoutIntroFragment
import com.gartetro.keep.schema.SchemaRouter

/**
 * Starts the workout in the session player (keepintl://workout/training); the intro screen is
 * otherwise inherited unchanged.
 */
class SessionDetailFragment : WorkoutIntroFragment() {

    override fun launchWorkout(context: Context?, intent: Intent?, workout: DailyWorkout?) {
        // The player (SessionActivity) is not in the build yet: its route is opened.
        SchemaRouter.openTraining(context ?: return)
    }

    companion object {
        /**
         * Fragment.instantiate sets the bundle as the fragment's arguments, so this class must
         * keep a public no-argument constructor.
         */
        fun newInstance(context: Context, bundle: Bundle?): SessionDetailFragment {
            return Fragment.instantiate(context, SessionDetailFragment::class.java.name, bundle) as SessionDetailFragment
        }
    }
}
