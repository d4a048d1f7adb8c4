/*
 * Wraps a list of exercise challenges under the response's data field; each item is the package's
 * top-level ExerciseEntity.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class ActionListEntity extends CommonResponse {
    private ActionListData data;

    public static class ActionListData {
        private List<ExerciseEntity> exerciseChallenges;
    }
}
