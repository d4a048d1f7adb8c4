/*
 * Binds an ExerciseLibraryModel onto a category row: the library title becomes the label, an
 * exercise icon and a right arrow frame it, and a tap hands the library's schema to SchemaRouter2.
 * All of this runs on every bind, so a reused view takes the current model's title and link.
 */
package com.gartetro.keep.home.mvp.items

import android.os.Build
import androidx.core.content.ContextCompat
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.ExerciseLibraryModel
import com.gartetro.keep.home.mvp.view.WorkoutsCategoryView
import com.gartetro.keep.schema.SchemaRouter2

class WorkoutsExerciseCategoryPresenter(view: WorkoutsCategoryView) : Presenter<WorkoutsCategoryView, ExerciseLibraryModel>(view) {
    override fun bindData(model: ExerciseLibraryModel) {
        view.text = model.exerciseLib.title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.ic_workouts_exercise),
                    null,
                    ContextCompat.getDrawable(view.context, R.drawable.arrow_right),
                    null)
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(view.context, R.drawable.ic_workouts_exercise),
                    null,
                    ContextCompat.getDrawable(view.context, R.drawable.arrow_right),
                    null)
        }
        // The listener captures this model, so each bind replaces the previous listener and taps
        // follow the latest data.
        view.setOnClickListener {
            SchemaRouter2.openSchema(view.context, model.exerciseLib.schema)
        }
    }
}
