package com.gartetro.keep.data.persistence.model

/**
 * One training log kept on the device until it is uploaded (uploadFlag 0 until then); groups holds
 * the group logs as JSON. A meditation's log names its fields startTime and durationMinutes/Seconds:
 * they are beginTime, minute and secondDuration.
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
    var endTime: String? = null
    var uploadFlag = 0

    var startTime: String?
        get() = beginTime
        set(value) { beginTime = value }
    var durationMinutes: Int
        get() = minute
        set(value) { minute = value }
    var durationSeconds: Int
        get() = secondDuration
        set(value) { secondDuration = value }
}
