/*
 * The presenter keeps only the header view and fills it on each bind call from a
 * TrainingLevelHeaderModel. It holds no state of its own, so binding a new model overwrites all
 * five views it sets.
 */
package com.gartetro.keep.setting.mvp.presenter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.mvp.model.TrainingLevelHeaderModel

/**
 * Shows the current level, the next level and the progress toward it in the header layout.
 */
class TrainingLevelHeaderPresenter(private val headerView: View) {

    fun bind(model: TrainingLevelHeaderModel) {
        headerView.findViewById<KeepImageView>(R.id.imgCurLevelPicture).loadImage(model.curLevelPicture)
        headerView.findViewById<TextView>(R.id.textCurLevelName).text = model.curLevelName
        headerView.findViewById<TextView>(R.id.textNextLevelName).text = model.nextLevelName
        // nextLevelDistance is the only format argument passed to the training_level_next_distance
        // string.
        headerView.findViewById<TextView>(R.id.textNextLevelDistance).text =
                headerView.context.getString(R.string.training_level_next_distance, model.nextLevelDistance)
        // 0.375 gives 37 of 100.
        headerView.findViewById<ProgressBar>(R.id.progressCurLevel).progress = (model.progress * 100).toInt()
    }
}
