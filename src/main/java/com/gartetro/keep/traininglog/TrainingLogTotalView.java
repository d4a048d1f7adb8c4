/*
 * Fills the summary card of a finished session. setData writes the duration, exercise count, name
 * and cover, then branches on whether the data is an exercise course: a course shows first-group
 * repeats and group name, any other log shows exercise count and completion order. Calories are
 * set separately through setCalorie or setCalorieText, and getLayoutLogTotal exposes the inner
 * layout that is rendered into the share image.
 */
package com.gartetro.keep.traininglog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gartetro.keep.common.utils.FormatUtils;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.image.view.KeepImageView;
import com.gartetro.keep.data.model.logdata.TrainLogData;
import com.gartetro.keep.featurebase.R;

public class TrainingLogTotalView extends LinearLayout {

    TextView trainTimeValue;
    TextView actionValue;
    TextView calorieValue;
    TextView workoutNameText;
    KeepImageView coverImage;
    TextView showActionLabel;
    TextView orderText;
    RelativeLayout totalLayout;

    public TrainingLogTotalView(Context context) {
        this(context, null);
    }

    public TrainingLogTotalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.wrapper_training_log_total, this);
        initViews();
    }

    private void initViews() {
        trainTimeValue = findViewById(R.id.finish_info_traintime_value);
        orderText = findViewById(R.id.text_finish_info_order);
        actionValue = findViewById(R.id.finish_info_action_value);
        calorieValue = findViewById(R.id.finish_info_calorie_value);
        workoutNameText = findViewById(R.id.text_finish_workout_name);
        coverImage = findViewById(R.id.img_finish_workout_cover);
        showActionLabel = findViewById(R.id.show_info_action);
        totalLayout = findViewById(R.id.layout_training_log_total);
    }

    /**
     * This inner layout is what BaseSendTrainingLogView turns into the top half of the share
     * bitmap.
     */
    public RelativeLayout getLayoutLogTotal() {
        return totalLayout;
    }

    public void setData(TrainLogData trainLogData) {
        setVisibility(VISIBLE);
        // Under 60 seconds, a less-than-1 text is shown at 16 sp; for example, 45 s shows that
        // text, while 125 s shows getMinute.
        if (trainLogData.getSecondDuration() < 60) {
            trainTimeValue.setTextSize(16);
            trainTimeValue.setText(ResourceUtils.getString(R.string.intl_less_than, "1"));
        } else {
            trainTimeValue.setText(String.valueOf(trainLogData.getMinute()));
        }
        coverImage.loadImage(trainLogData.getWorkoutCover());
        // This value is set again by whichever branch runs below.
        actionValue.setText(String.valueOf(trainLogData.getExerciseCount()));
        workoutNameText.setText(trainLogData.getPlanName());

        if (trainLogData.isExerciseCourse()) {
            setActionTrainingData(trainLogData);
        } else {
            setTrainingData(trainLogData);
        }
    }

    private void setTrainingData(TrainLogData trainLogData) {
        showActionLabel.setText(R.string.intl_exercises);
        actionValue.setText(String.valueOf(trainLogData.getExerciseCount()));
        // The ordinal is for currentDay + 1, so the first day, 0, gets the suffix for 1.
        String suffix = FormatUtils.ordinalSuffix(trainLogData.getCurrentDay() + 1);
        orderText.setText(ResourceUtils.getString(R.string.intl_completion_count, suffix));
    }

    private void setActionTrainingData(TrainLogData trainLogData) {
        showActionLabel.setText(R.string.intl_repeat);
        int repeat = trainLogData.getFirstGroupActualRep();
        // A repeat count of 0 or below shows the empty placeholder text instead of a number.
        if (repeat > 0) {
            actionValue.setText(String.valueOf(repeat));
        } else {
            actionValue.setText(R.string.training_log_empty_text);
        }
        orderText.setText(trainLogData.getFirstGroupName());
    }

    public void setCalorie(int calorie) {
        // A negative calorie shows "--"; for example, -1 gives "--" and 230 gives "230", both at
        // final size.
        setCalorieText(false, calorie < 0 ? "--" : String.valueOf(calorie));
    }

    public void setCalorieText(boolean isCalculating, String text) {
        calorieValue.setText(text);
        // 15 sp is used for the calculating placeholder and 23 sp for a final value.
        calorieValue.setTextSize(isCalculating ? 15 : 23);
    }

    public void setWorkoutCover(String coverUri) {
        coverImage.loadImage(coverUri);
    }
}
