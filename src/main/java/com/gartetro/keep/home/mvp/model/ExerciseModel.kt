/*
 * Wraps one exercise entity, with no item type and no base class.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.ExerciseEntity

class ExerciseModel(item: ExerciseEntity) {
    val exercise: ExerciseEntity = item
}
