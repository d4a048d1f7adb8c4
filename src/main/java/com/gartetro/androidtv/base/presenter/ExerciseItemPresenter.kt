/*
 * Displays ExerciseCardModel items as ExerciseCardView cards showing an exercise's image and name.
 * onBindViewHolder checks the item type and passes it to bindData.
 */
package com.gartetro.androidtv.base.presenter

import androidx.leanback.widget.Presenter
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.model.ExerciseCardModel
import com.gartetro.androidtv.base.utils.WorkoutHelper
import com.gartetro.androidtv.base.view.ExerciseCardView
import com.gartetro.keep.commonui.image.view.KeepImageView

class ExerciseItemPresenter : Presenter() {

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(ExerciseCardView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (item is ExerciseCardModel) {
            bindData(viewHolder?.view as ExerciseCardView, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    private fun bindData(view: ExerciseCardView, model: ExerciseCardModel) {
        // A null step leaves both the image and the label unchanged, so a reused card keeps its
        // earlier content.
        model.step?.let {
            // The image URL comes from WorkoutHelper.getVideoUrl, using the step's exercise and
            // the model's isMale flag.
            (view.getView(R.id.cardViewPicture) as KeepImageView).loadImage(WorkoutHelper.getVideoUrl(it.exercise, model.isMale))
            (view.getView(R.id.cardViewLabel) as TextView).text = it.exercise.name
        }
    }
}
