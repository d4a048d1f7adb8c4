/*
 * Response wrapping DynamicData, which adds a training user count, pioneer users, two
 * WorkoutCountData values and a motto to BaseDynamicDataWithEquipment.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.training.workout.WorkoutCountData;
import com.gartetro.keep.data.model.training.workout.WorkoutPioneer;

import java.util.List;

import lombok.Getter;

@Getter
public class WorkoutDynamicData extends CommonResponse {
    private DynamicData data;

    /**
     * DynamicData is a non-static inner class, so each instance needs an enclosing
     * WorkoutDynamicData.
     */
    @Getter
    public class DynamicData extends BaseDynamicDataWithEquipment {
        private int trainingUserCount;
        private List<WorkoutPioneer> pioneerUsers;
        private WorkoutCountData stats;
        private WorkoutCountData count;
        private MottoEntity.MottoData motto;
    }
}
