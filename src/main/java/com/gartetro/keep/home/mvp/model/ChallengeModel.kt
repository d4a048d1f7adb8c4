/*
 * Wraps a challenges entity as a workouts list item of type EXERCISE_CHALLENGE.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class ChallengeModel(challenges: WorkoutsTabEntity.ChallengesEntity) : WorkoutsBaseModel(ItemType.EXERCISE_CHALLENGE) {
    val challenges: WorkoutsTabEntity.ChallengesEntity = challenges
}
