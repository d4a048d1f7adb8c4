/*
 * Holds one manually entered activity: sport, training time, optional distance, duration in
 * seconds and calories.
 */
package com.gartetro.keep.data.model.calorie

class ActivityInputParams {

    var sportId: String = ""
    var trainingTime: Long = 0
    private var type = "manual"
    private var id: String? = null
    var distance: Double? = null
    var durationSeconds: Int = 0
    var calorie: Int = 0

}
