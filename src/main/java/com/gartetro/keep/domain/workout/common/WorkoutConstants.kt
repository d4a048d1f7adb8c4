/*
 * Declares an empty class with no members or constants.
 */
package com.gartetro.keep.domain.workout.common

class WorkoutConstants
