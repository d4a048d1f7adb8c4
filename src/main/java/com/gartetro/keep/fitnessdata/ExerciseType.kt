package com.gartetro.keep.fitnessdata

/**
 * The kind of workout written to a health platform.
 */
enum class ExerciseType {
    YOGA,
    MEDITATION,
    STRENGTH_TRAINING
}
