/*
 * Splits rows into two kinds. StepModel rows get the action item view and a presenter that holds
 * the pay-info provider and the workout callback. All other rows share one TextView whose text,
 * tap action and visibility are chosen by the model's class at bind time. A text row with no text
 * is hidden, so models without data take no space.
 */
package com.gartetro.keep.workouts.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.livedata.CoinsPayInfoProvider
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.workouts.callback.ExerciseListCallback
import com.gartetro.keep.workouts.callback.WorkoutCallback
import com.gartetro.keep.workouts.callback.WorkoutItemClickListener
import com.gartetro.keep.workouts.model.ActionModel2
import com.gartetro.keep.workouts.model.CompletionModel
import com.gartetro.keep.workouts.model.DescriptionModel
import com.gartetro.keep.workouts.model.EndModel
import com.gartetro.keep.workouts.model.MetaModel
import com.gartetro.keep.workouts.model.PioneerModel
import com.gartetro.keep.workouts.model.SectionTitleModel
import com.gartetro.keep.workouts.model.StepCountModel
import com.gartetro.keep.workouts.model.StepModel
import com.gartetro.keep.workouts.model.WorkoutIntroTypeModel
import com.gartetro.keep.workouts.presenter.WorkoutIntroActionPresenter
import com.gartetro.keep.workouts.view.WorkoutIntroActionItemView

/**
 * The rows of a workout's detail: each step (exercise) in its own row, every other row a line of
 * text told apart by its model's class.
 */
class WorkoutIntroAdapter(
        private val exerciseListCallback: ExerciseListCallback,
        private val itemClickListener: WorkoutItemClickListener,
        private val payInfoProvider: CoinsPayInfoProvider,
        private val workoutCallback: WorkoutCallback
) : BaseRecyclerAdapter<WorkoutIntroTypeModel>() {

    fun refresh() = notifyDataSetChanged()

    /**
     * A negative position is ignored rather than passed to notifyItemChanged.
     */
    fun refreshItem(position: Int) {
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int = if (getItem(position) is StepModel) TYPE_STEP else TYPE_TEXT

    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider =
            if (viewType == TYPE_STEP) WorkoutIntroActionItemView.newInstance(parent)
            else TextRowView(ViewUtils.inflate(parent, R.layout.item_workout_intro_text) as TextView)

    /**
     * The inflated text view is wrapped again in a fresh TextRowView, matching the one createView
     * made.
     */
    override fun createPresenter(view: View, viewType: Int): Presenter<*, *> =
            if (viewType == TYPE_STEP) WorkoutIntroActionPresenter(view as WorkoutIntroActionItemView, payInfoProvider, workoutCallback)
            else TextRowPresenter(TextRowView(view as TextView))

    private class TextRowView(private val textView: TextView) : ViewProvider {
        override fun getView(): TextView = textView
    }

    /**
     * It is inner so that its click handlers can reach the adapter's listeners.
     */
    private inner class TextRowPresenter(view: TextRowView) : Presenter<TextRowView, WorkoutIntroTypeModel>(view) {
        override fun bindData(model: WorkoutIntroTypeModel) {
            val textView = view.view
            val context = textView.context
            // Rows are recycled, so the previous model's listener is cleared first; only the
            // branches below that set a listener give the row a tap action.
            textView.setOnClickListener(null)
            // Each branch yields the text or null, and null falls through to the visibility check
            // below.
            textView.text = when (model) {
                is PioneerModel -> context.getString(R.string.workout_intro_header, model.name,
                        model.duration, model.difficulty, model.pioneer)
                is DescriptionModel -> {
                    textView.setOnClickListener { itemClickListener.onClick(model) }
                    model.description
                }
                is CompletionModel -> model.dynamicData?.stats?.let {
                    // If dynamicData or stats is null, the text is null and the row hides.
                    context.getString(R.string.workout_intro_completed, it.currUserCompleted)
                }
                is ActionModel2 -> model.dynamicData?.let {
                    // The workout's users: who joined or trained it.
                    model.workoutId?.let { id -> textView.setOnClickListener { SchemaRouter.openUserList(context, id) } }
                    // This is reached only when dynamicData is non-null; the tap above is added
                    // only when workoutId is also set.
                    context.getString(R.string.workout_intro_training_users, it.trainingUserCount)
                }
                is MetaModel -> {
                    // A missing workoutId opens the list with an empty id.
                    textView.setOnClickListener { SchemaRouter.openMusicList(context, model.workoutId ?: "") }
                    // Shows the part after the first '&', e.g. "a&b&c" gives "b&c"; with no '&'
                    // the whole meta is shown, and a null meta shows the choose-music prompt.
                    model.meta?.substringAfter('&') ?: context.getString(R.string.workout_intro_choose_music)
                }
                is StepCountModel -> {
                    // Both the step-count row and the end row open the full exercise list.
                    textView.setOnClickListener { exerciseListCallback.onExerciseListClick() }
                    context.getString(R.string.workout_intro_step_count, model.stepCount)
                }
                is SectionTitleModel -> model.title
                is EndModel -> {
                    textView.setOnClickListener { exerciseListCallback.onExerciseListClick() }
                    context.getString(R.string.workout_intro_all_steps)
                }
                else -> null
            }
            // This covers the else branch, the null results above and empty strings alike.
            textView.visibility = if (textView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        /**
         * Any model that isn't a StepModel is a text row.
         */
        private const val TYPE_TEXT = 0
        private const val TYPE_STEP = 1
    }
}
