/*
 * Base view holder for a workout row. It fills a cover image, name, difficulty line and joined
 * count into views that each setter looks up by id. Row clicks report the holder's adapter
 * position to the callback given at construction. The setters are open, so subclasses can change
 * how each field is shown.
 */
package com.gartetro.keep.workouts.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.commonui.image.ImageLoader
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.OfflineType
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.featurebase.R

open class WorkoutItemViewHolder (view: View, itemClickAction: (position: Int) -> Unit) : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener {
            // The position is read at click time, so the callback gets the row's current index.
            // NO_POSITION is returned while the item is being removed or waiting for layout, and
            // such clicks are dropped.
            val position = adapterPosition
            if (RecyclerView.NO_POSITION != position) {
                itemClickAction(position)
            }
        }
    }

    fun getItemView() = itemView

    open fun loadPicture(picture: String) {
        val imageOptions = ImageOptions()
            .setOfflineType(OfflineType.TRAIN)
            .setPlaceholder(R.drawable.place_holder)

        ImageLoader.getInstance().load(itemView.findViewById<KeepImageView>(R.id.imgWorkoutItemCover))

        itemView.findViewById<KeepImageView>(R.id.imgWorkoutItemCover).loadImage(picture, imageOptions)
    }

    open fun setName(name: String) {
        itemView.findViewById<TextView>(R.id.textWorkoutItemName).text = name
    }

    /**
     * The string is formatted with the duration first, then the difficulty's name, then its
     * description.
     */
    open fun setDifficultyText(difficultyInt: Int, duration: String) {
        val workoutDifficulty = WorkoutTypeHelper.getDifficulty(difficultyInt)
        val difficultyString = workoutDifficulty.name
        val typeString = workoutDifficulty.description

        val difficultyText = itemView.context.getString(
            R.string.intl_n_minutes_k
            , duration, difficultyString, typeString
        )

        itemView.findViewById<TextView>(R.id.textWorkoutItemDifficult).text = difficultyText
    }

    open fun setJoinedCount(joinedCount: Int) {
        // A zero count hides the label, and any other count shows it formatted by
        // FormatUtils.formatThousands. Visibility is set in both branches because holders are
        // reused across rows.
        if (joinedCount == 0) {
            itemView.findViewById<TextView>(R.id.textWorkoutItemJoined).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.textWorkoutItemJoined).visibility = View.VISIBLE
            val joinedLabel = FormatUtils.formatThousands(joinedCount)
            itemView.findViewById<TextView>(R.id.textWorkoutItemJoined).text = itemView.context.getString(R.string.intl_workout_join, joinedLabel)
        }
    }
}
