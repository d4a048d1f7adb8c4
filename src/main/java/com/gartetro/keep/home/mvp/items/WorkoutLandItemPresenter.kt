/*
 * Fills one workout course card from a WorkoutSectionModel. bindData first sizes the card from the
 * model's showDivider and showMore flags. It then loads the cover through ImageUrlUtils with
 * offline and placeholder options, and shows a lock badge when CoinsPayUtils does not report the
 * course's payInfo as unlocked. It also sets the title, an optional joined count, and a
 * duration-and-difficulty line. A tap opens the workout detail screen, and under
 * AppEnvironment.isWomen the joined count is hidden and the shadow removed.
 */
package com.gartetro.keep.home.mvp.items

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.OfflineType
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.keep.domain.utils.CoinsPayUtils
import com.gartetro.keep.domain.utils.ImageUrlUtils
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.WorkoutSectionModel
import com.gartetro.keep.home.mvp.view.WorkoutLandItemView
import com.gartetro.keep.schema.SchemaRouter

class WorkoutLandItemPresenter(view: WorkoutLandItemView) : Presenter<WorkoutLandItemView, WorkoutSectionModel>(view) {

    /**
     * A course counts as locked exactly when its payInfo is not unlocked.
     */
    private fun SlimCourseData.isLocked(): Boolean = !CoinsPayUtils.isUnlocked(payInfo)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindData(model: WorkoutSectionModel) {
        // Sizing runs before any content is set.
        applyLayoutParams(model)

        val course = model.course

        view.findViewById<KeepImageView>(R.id.imgWorkoutItemCover).loadImage(
            ImageUrlUtils.getImageUrl(course.picture),
            ImageOptions()
                .setOfflineType(OfflineType.TRAIN)
                .setPlaceholder(R.drawable.placeholder292_292)
        )

        //是否付费
        if (course.isLocked()) {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between locked and unlocked cards.
            view.findViewById<ImageView>(R.id.lockLabel).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.lockLabel).visibility = View.INVISIBLE
        }

        //课程名
        view.findViewById<TextView>(R.id.textWorkoutItemName).text = course.displayTitle

        //参与人数
        if (course.pioneer == 0 || AppEnvironment.isWomen) {
            view.findViewById<TextView>(R.id.textWorkoutItemJoined).visibility = View.INVISIBLE
        } else {
            // The count is formatted with thousands grouping before it goes into the
            // intl_workout_join string.
            val peopleCount = FormatUtils.formatThousands(course.pioneer)
            view.findViewById<TextView>(R.id.textWorkoutItemJoined).text =
                ResourceUtils.getString(R.string.intl_workout_join, peopleCount)
            view.findViewById<TextView>(R.id.textWorkoutItemJoined).visibility = View.VISIBLE
        }

        //难度
        val workoutDifficulty = WorkoutTypeHelper.getDifficulty(course.difficulty)
        val difficult = workoutDifficulty.name
        val unit = workoutDifficulty.description
        val workoutDes = ResourceUtils.getString(R.string.intl_n_minutes_k, course.displayDuration, difficult, unit)
        view.findViewById<TextView>(R.id.textWorkoutItemDifficult).text = workoutDes

        view.setOnClickListener {
            // The detail screen gets the raw course.picture, not the URL rewritten by
            // ImageUrlUtils for the cover.
            SchemaRouter.openWorkoutDetail(view.context, course.displayId, course.displayTitle, course.picture)
        }

        if (AppEnvironment.isWomen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.elevation = 0f
        }
    }

    /**
     * Resizes only when showDivider is true; a null or false flag leaves the layout size alone.
     * With showMore true the card is 257 by 160 dp, otherwise 140 by 160 dp. Both flags are
     * nullable, so null counts as false.
     */
    private fun applyLayoutParams(model: WorkoutSectionModel) {
        if (model.showDivider == true) {
            val layoutParams = view.layoutParams

            if (model.showMore == true) {
                layoutParams.width = ViewUtils.dpToPx(view.context, 257f)
                layoutParams.height = ViewUtils.dpToPx(view.context, 160f)
            } else {
                layoutParams.width = ViewUtils.dpToPx(view.context, 140f)
                layoutParams.height = ViewUtils.dpToPx(view.context, 160f)

            }
            view.layoutParams = layoutParams
        }
    }
}
