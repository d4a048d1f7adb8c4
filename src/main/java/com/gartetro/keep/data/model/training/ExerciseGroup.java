/*
 * Carries a list of top-level ExerciseEntity items and a lastId string in its data payload.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class ExerciseGroup extends CommonResponse {
    private GroupData data;

    public static class GroupData {
        private List<ExerciseEntity> exercises;
        private String lastId;
    }
}
