/*
 * Fills a timeline workout row with the model's duration, workout name and calories, and opens
 * `TrainingLogDetailActivity` for the row's log id when the row is tapped.
 */
package com.gartetro.social.timeline.mvp.presenter;

import android.annotation.SuppressLint;
import android.view.View;

import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter;
import com.gartetro.keep.workouts.activity.TrainingLogDetailActivity;
import com.gartetro.social.timeline.mvp.model.ActionModel;
import com.gartetro.social.timeline.mvp.view.TimelineExerciseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExerciseItemPresenter extends BasePresenter<ActionModel, TimelineExerciseView> {

    /**
     * Keeps a typed reference to the row view so `bind` can reach its text fields and context
     * directly.
     */
    private TimelineExerciseView view;

    public ExerciseItemPresenter(@NotNull TimelineExerciseView view) {
        super(view);
        this.view = view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(@NotNull ActionModel model, int i, @Nullable List<Object> list) {
        super.bind(model, i, list);
        view.durationText.setText(model.getDuration());
        view.workoutNameText.setText(model.getName());
        // Joining with an empty string turns the calorie value into text before display; the
        // `SuppressLint` above covers this concatenation.
        view.calorieText.setText(model.getCalorie() + "");
        // Rebinding replaces the click listener, so a recycled row opens the log of its current
        // model.
        view.setOnClickListener(v -> onItemClick(model, v));
    }

    private void onItemClick(ActionModel model, View v) {
        TrainingLogDetailActivity.Companion.start(view.getContext(),model.getLogId());
    }
}
