package com.gartetro.keep.workouts.helper

/**
 * The start state of a workout, reset when the player finishes one. Nothing in this tree records
 * start state, so a reset has nothing to clear.
 */
object WorkoutStartHelper {

    fun reset() {
    }
}
