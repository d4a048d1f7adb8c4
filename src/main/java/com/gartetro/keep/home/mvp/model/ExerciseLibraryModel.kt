/*
 * Wraps the exercise library entity as a workouts list item of type EXERCISE_LIBRARY.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class ExerciseLibraryModel(exerciseLib:WorkoutsTabEntity.ExercisesLibEntity) : WorkoutsBaseModel(ItemType.EXERCISE_LIBRARY) {
    val exerciseLib: WorkoutsTabEntity.ExercisesLibEntity = exerciseLib
}
