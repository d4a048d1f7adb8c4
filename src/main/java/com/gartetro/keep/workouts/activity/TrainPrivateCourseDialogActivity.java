/*
 * Shows a fixed private-course message in a TextView built in code rather than inflated from a
 * layout.
 */
package com.gartetro.keep.workouts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.utils.ActivityNavigator;

/**
 * Tells the user that a workout is private (the server refuses to join it with code 100031).
 */
public class TrainPrivateCourseDialogActivity extends Activity {

    public static void start(Activity context, DailyWorkout workout) {
        Bundle bundle = new Bundle();
        // A null workout stores a null name rather than failing.
        bundle.putString("name", workout != null ? workout.getName() : null);
        ActivityNavigator.startActivityWithBundle(context, TrainPrivateCourseDialogActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // setPadding takes pixels, so the gap varies with screen density.
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.workout_private_course);
        setContentView(text);
    }
}
