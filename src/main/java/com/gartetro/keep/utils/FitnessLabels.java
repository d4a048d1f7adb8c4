/*
 * Turns stored fitness ids and a ratio into localized labels; an id with no case of its own falls
 * back to a default label.
 */
package com.gartetro.keep.utils;

import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.featurebase.R;

public class FitnessLabels {
    /**
     * Only 3 and 4 have their own labels; any other id, 0 and negatives included, reads as lose
     * weight.
     */
    public static String getGoalLabel(int goalId) {
        switch (goalId) {
            case 3:
                return ResourceUtils.getString(R.string.intl_build_muscle);
            case 4:
                return ResourceUtils.getString(R.string.intl_be_more_active);
            default:
                return ResourceUtils.getString(R.string.intl_lose_weight);
        }
    }

    public static String getExperienceLabel(int experienceId) {
        switch (experienceId) {
            case 2:
                return ResourceUtils.getString(R.string.intl_some_experience);
            case 3:
                return ResourceUtils.getString(R.string.intl_an_expert);
            default:
                return ResourceUtils.getString(R.string.intl_newbee);
        }
    }

    public static String getBmiLevelLabel(float bmi) {
        // Both cutoffs are inclusive: 1.3 gives low, 1.5 normal, 1.61 high.
        if (((double) bmi) <= 1.3d) {
            return ResourceUtils.getString(R.string.low);
        }
        return ((double) bmi) <= 1.6d ? ResourceUtils.getString(R.string.normal) : ResourceUtils.getString(R.string.high);
    }
}
