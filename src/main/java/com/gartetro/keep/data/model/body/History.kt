/*
 * Groups three simple records: step counts over time, heart-rate min/max/average over time, and
 * weight by date.
 */
package com.gartetro.keep.data.model.body

class History {

    data class Step(private val time: Long, private val steps: Int)

    data class HeartRate(private val time: Long, private val min: Int, private val max: Int, private val avg: Int)

    data class Weight(private val date: String, private val weight: String)
}
