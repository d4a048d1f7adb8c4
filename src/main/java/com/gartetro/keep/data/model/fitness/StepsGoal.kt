/*
 * Holds a single integer step goal as a value class.
 */
package com.gartetro.keep.data.model.fitness

data class StepsGoal (private val goal: Int)
