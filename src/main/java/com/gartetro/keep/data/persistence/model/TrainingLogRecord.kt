package com.gartetro.keep.data.persistence.model

/**
 * One training log kept on the device until it is uploaded; groups holds the group logs as JSON.
 */
class TrainingLogRecord {
    var name: String? = null
    var workoutId: String? = null
    var workoutCover: String? = null
    var plan = false
    var planId: String? = null
    var scheduleId: String? = null
    var scheduleDay = 0
    var currentDay = 0
    var currentEmo = 0
    var minute = 0
    var secondDuration = 0
    var burnCalories = 0f
    var exerciseCount = 0
    var doneDate: String? = null
    var beginTime: String? = null
    var trainingSource: String? = null
    var trainingCourseType: String? = null
    var groups: String? = null
}
