/*
 * Fills one challenge card from an ExerciseModel. It loads the cover with a placeholder, shows the
 * name and a completed count, and sends a tap to the exercise's schema through SchemaRouter2. It
 * also drops the card's shadow when AppEnvironment.isWomen is set.
 */
package com.gartetro.keep.home.mvp.items

import android.annotation.SuppressLint
import android.os.Build
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.ExerciseModel
import com.gartetro.keep.home.mvp.view.WorkoutChallengeItemView
import com.gartetro.keep.schema.SchemaRouter2

class WorkoutChallengeItemPresenter(view: WorkoutChallengeItemView) : Presenter<WorkoutChallengeItemView, ExerciseModel>(view) {

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindData(model: ExerciseModel) {
        val exercise = model.exercise
        view.findViewById<KeepImageView>(R.id.imgChallengeItemCover).loadImage(exercise.picture, R.drawable.place_holder)
        view.findViewById<TextView>(R.id.textChallengeItemName).text = exercise.name
        // The count is the raw userCount, a space, then the localized completed label, so 1200
        // shows as "1200 " plus that label; building text by concatenation is why SetTextI18n is
        // suppressed.
        view.findViewById<TextView>(R.id.textChallengeItemCount).text =
            exercise.userCount.toString() + " " + ResourceUtils.getString(R.string.intl_completed)
        view.setOnClickListener { SchemaRouter2.openSchema(view.context, exercise.schema) }
        // The run-time SDK check repeats the RequiresApi contract, so elevation, which exists only
        // from Lollipop, is written only there.
        if (AppEnvironment.isWomen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.elevation = 0f
        }
    }
}
