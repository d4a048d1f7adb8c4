/*
 * Binds a CourseModel onto a meditation list item: the course picture and title fill the image and
 * name child views, and a tap opens the meditation detail for the course's display id. In the
 * women's environment the item's shadow is removed.
 */
package com.gartetro.keep.home.mvp.items

import android.annotation.SuppressLint
import android.os.Build
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.CourseModel
import com.gartetro.keep.home.mvp.view.WorkoutMeditationItemView
import com.gartetro.keep.schema.SchemaRouter

class WorkoutMeditationPresenter(view: WorkoutMeditationItemView) : Presenter<WorkoutMeditationItemView, CourseModel>(view) {

    @SuppressLint("SetTextI18n")
    @RequiresApi
    override fun bindData(model: CourseModel) {
        view.findViewById<KeepImageView>(R.id.image).loadImage(model.course.picture)
        view.findViewById<TextView>(R.id.name).text = model.course.displayTitle
        view.setOnClickListener {
            SchemaRouter.openMeditationDetail(view.context, model.course.displayId)
        }
        // Elevation exists only from API 21, hence the version guard; in every other case the item
        // keeps whatever elevation its layout set.
        if (AppEnvironment.isWomen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.elevation = 0f
        }
    }
}
