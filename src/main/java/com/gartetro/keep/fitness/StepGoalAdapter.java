/*
 * Feeds a wheel picker with step goals from 3000 to 52000 in steps of 1000, giving the milestone
 * values a label string. StepAchievements derives the range from its milestone table and maps
 * between step counts and level indexes. The adapter shifts those indexes by one position so the
 * wheel has one extra row at each end. Each bound row is drawn unselected, and the picker's select
 * and unselect callbacks restyle the centred row.
 */
package com.gartetro.keep.fitness;

import android.content.Context;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.keep.common.utils.FormatUtils;
import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.commonui.widget.WheelPickerRecyclerView;
import com.gartetro.keep.featurebase.R;

/**
 * Adapter & Holder
 */

public class StepGoalAdapter extends WheelPickerRecyclerView.WheelAdapter {
    /**
     * 50 levels plus one padding row at each end gives 52 rows; reading levelCount runs the
     * StepAchievements static block first, so the value is already computed.
     */
    private static final int visibleCount = StepAchievements.levelCount + 2;

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindStepGoal((StepGoalViewHolder) holder, position);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, int position) {
        bindSelected((StepGoalViewHolder) holder, position);
    }

    @Override
    public void onItemUnselected(RecyclerView.ViewHolder holder, int position) {
        bindUnselected((StepGoalViewHolder) holder, position);
    }

    public StepGoalAdapter(Context context) {
        super(context);
    }

    public StepGoalViewHolder createHolder(ViewGroup parent) {
        return new StepGoalViewHolder(ViewUtils.inflate(parent, R.layout.item_step_goal));
    }

    /**
     * Always applies the unselected style, since holders are recycled and may still carry the
     * selected style.
     */
    public void bindStepGoal(StepGoalViewHolder holder, int position) {
        StepGoalItem item = getGoalItem(position);
        holder.stepsValue.setText(FormatUtils.formatThousands(item.steps));
        holder.descriptionView.setText(item.label);
        holder.line.setBackgroundResource(R.color.white_20);
        holder.stepsValue.setTextColor(context.getResources().getColor(R.color.white_20));
        holder.stepsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /**
     * The centred row gets the white colour and 36 sp text in place of white_20 and 24 sp.
     */
    public void bindSelected(StepGoalViewHolder holder, int position) {
        holder.line.setBackgroundResource(R.color.white);
        holder.stepsValue.setTextColor(context.getResources().getColor(R.color.white));
        holder.stepsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
    }

    public void bindUnselected(StepGoalViewHolder holder, int position) {
        holder.line.setBackgroundResource(R.color.white_20);
        holder.stepsValue.setTextColor(context.getResources().getColor(R.color.white_20));
        holder.stepsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    @Override
    public int getItemHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.step_goal_item_height);
    }

    @Override
    public int getCount() {
        return visibleCount;
    }

    /**
     * Level Data
     */
    static class StepAchievements {
        static final SparseIntArray achievements;
        static int minValue;
        static int maxValue;
        static int levelCount;

        static {
            achievements = new SparseIntArray(6);

            achievements.put(3000, R.string.step_achievement_3000);
            achievements.put(5000, R.string.step_achievement_5000);
            achievements.put(7000, R.string.step_achievement_7000);
            achievements.put(11000, R.string.step_achievement_11000);
            achievements.put(26000, R.string.step_achievement_26000);
            achievements.put(52000, R.string.step_achievement_52000);

            // SparseIntArray keeps its keys sorted, so the first and last keys are the smallest
            // and largest milestones, 3000 and 52000.
            minValue = achievements.keyAt(0);
            maxValue = achievements.keyAt(achievements.size() - 1);
            // (52000 - 3000) / 1000 + 1 = 50 levels.
            levelCount = (maxValue - minValue) / 1000 + 1;
        }

        private static int clampSteps(int steps) {
            if (steps <= minValue) {
                return minValue;
            } else if (steps >= maxValue) {
                return maxValue;
            } else {
                // Rounds up to the next thousand inside the range: 4200 becomes 5000, and 5000
                // stays 5000.
                int roundUp = (steps + 999) / 1000;
                return roundUp * 1000;
            }
        }

        /**
         * Example: 4200 steps clamps to 5000, giving level index 2.
         */
        static int getLevelIndex(int steps) {
            steps = clampSteps(steps);
            return (steps - minValue) / 1000;
        }

        static StepGoalItem createItem(Context context, int levelIndex) {
            // Padding rows fall outside the range: level -1 gives 2000 and level 50 gives 53000,
            // and clamping turns them into 3000 and 52000, so the end rows repeat the end values.
            int steps = minValue + levelIndex * 1000;
            steps = clampSteps(steps);

            StepGoalItem item = new StepGoalItem();
            item.steps = steps;
            // Only milestone values have a label resource; -1 marks any other value, which gets an
            // empty label.
            int labelRes = achievements.get(steps, -1);
            item.label = labelRes < 0 ? "" : context.getString(labelRes);
            return item;
        }
    }

    public static class StepGoalItem {
        public int steps;
        public String label;
    }

    class StepGoalViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private TextView stepsValue;
        private TextView descriptionView;

        StepGoalViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            stepsValue = itemView.findViewById(R.id.stepsValue);
            descriptionView = itemView.findViewById(R.id.description);
        }
    }

    public StepGoalItem getGoalItem(int position) {
        int levelIndex = position - 1;
        return StepAchievements.createItem(context, levelIndex);
    }

    /**
     * Inverse of getGoalItem: 4200 steps maps to level 2 and wheel position 3.
     */
    public int getPosition(int steps) {
        int levelIndex = StepAchievements.getLevelIndex(steps);
        return levelIndex + 1;
    }
}
