/*
 * Response wrapper holding one DailyExerciseData payload in its data field.
 */
package com.gartetro.keep.data.model.home;

import com.gartetro.keep.data.model.common.CommonResponse;

public class ExerciseEntity extends CommonResponse {

    private DailyExerciseData data;

}
