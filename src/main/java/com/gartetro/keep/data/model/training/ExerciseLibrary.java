/*
 * A response whose data is a plain list of top-level ExerciseEntity items.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class ExerciseLibrary extends CommonResponse {
    private List<ExerciseEntity> data;
}
