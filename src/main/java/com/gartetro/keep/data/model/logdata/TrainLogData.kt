/*
 * Holds one training session's log and converts it between the stored TrainingLogRecord form and
 * the TrainingSendLogData form used for sending. The record constructor rebuilds a DailyWorkout
 * from the record's workout id, name and cover, and parses the groups JSON with Gson.
 * toTrainingLogRecord writes the fields back and serializes the groups again, while toSendLogData
 * passes them through the builder. The read-only properties derive display values, falling back to
 * empty strings or 0.
 */
package com.gartetro.keep.data.model.logdata

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartetro.keep.data.persistence.model.TrainingLogRecord
import com.gartetro.keep.data.model.home.DailyWorkout

class TrainLogData {

    /**
     * Sent as the feel and stored as currentEmo; the record constructor never reads it, so a log
     * built from a record keeps 2.
     */
    private var currentEmo = 2
    private var actionType = ""
    private var actionValue = 0
    /**
     * Only read by toSendLogData as the exercise challenge id; nothing here assigns it.
     */
    private var challengeId = ""

    var secondDuration = 0
    var minute = 0
    var isPlan = false
    var burnCalories = 0f
    var exerciseCount = 0
    var currentDay = 0
    var planId: String? = null
    /**
     * Both conversions take the workout id from dailyWorkout._id, not from this field.
     */
    var workoutId: String? = null
    var workoutCover: String? = null
    var dailyWorkout: DailyWorkout? = null
    var scheduleId: String? = null
    var scheduleDay = 0
    var planName: String? = null
    var doneDate: String? = null
    var beginTime: String? = null
    /**
     * The record constructor sets this to minute times 60, so minute 3 gives 180.
     */
    var totalTimes = 0
    var trainingSource: String? = null
    var groupLogDatas: List<GroupLogData>? = null
    var trainingCourseType: String? = null

    var mottoId: String? = null

    var isOffline = false

    constructor()

    /**
     * Every record's name goes into dailyWorkout.name, and plan records also copy it into
     * planName.
     */
    constructor(logData: TrainingLogRecord) : this() {
        secondDuration = logData.secondDuration
        minute = logData.minute
        isPlan = logData.plan
        burnCalories = logData.burnCalories
        exerciseCount = logData.exerciseCount
        currentDay = logData.currentDay
        planId = logData.planId
        workoutCover = logData.workoutCover
        dailyWorkout = DailyWorkout().apply {
            _id = logData.workoutId
            name = logData.name
            picture = logData.workoutCover
        }
        scheduleId = logData.scheduleId
        scheduleDay = logData.scheduleDay
        // Only plan records copy the record name into planName.
        if (isPlan) {
            planName = logData.name
        }
        doneDate = logData.doneDate
        beginTime = logData.beginTime
        totalTimes = logData.minute * 60
        trainingSource = logData.trainingSource
        // The anonymous TypeToken keeps the List element type, which erasure would otherwise lose.
        val groupList = Gson().fromJson<List<GroupLogData>>(logData.groups, object : TypeToken<List<GroupLogData>>() {}.type)
        groupLogDatas = groupList
        trainingCourseType = logData.trainingCourseType
    }

    /**
     * Empty when the list is null or empty, or when the first group's name is null.
     */
    val firstGroupName: String
        get() {
            var name: String? = null
            val groupLogs = groupLogDatas
            if (groupLogs?.isNotEmpty() == true) {
                name = groupLogs[0].name
            }
            return if (name == null) "" else name
        }

    val firstGroupActualRep: Int
        get() {
            var actualRep = 0
            val groupLogs = groupLogDatas
            if (groupLogs?.isNotEmpty() == true) {
                actualRep = groupLogs[0].actualRep
            }
            return actualRep
        }

    /**
     * A null or empty workout name falls back to planName, and null from both gives an empty
     * string.
     */
    val workoutName: String
        get() {
            var name: String? = dailyWorkout?.name
            if (TextUtils.isEmpty(name)) {
                name = planName
            }
            return name ?: ""
        }

    fun toTrainingLogRecord(): TrainingLogRecord {
        return TrainingLogRecord().apply {
            this.currentEmo = this@TrainLogData.currentEmo
            minute = this@TrainLogData.minute
            currentDay = this@TrainLogData.currentDay
            exerciseCount = this@TrainLogData.exerciseCount
            secondDuration = this@TrainLogData.secondDuration
            burnCalories = this@TrainLogData.burnCalories
            plan = this@TrainLogData.isPlan
            planId = this@TrainLogData.planId
            doneDate = this@TrainLogData.doneDate
            beginTime = this@TrainLogData.beginTime
            trainingSource = this@TrainLogData.trainingSource
            scheduleId = this@TrainLogData.scheduleId
            scheduleDay = this@TrainLogData.scheduleDay
            trainingCourseType = this@TrainLogData.trainingCourseType
            workoutId = dailyWorkout?._id
            workoutCover = this@TrainLogData.workoutCover
            groups = Gson().toJson(this@TrainLogData.groupLogDatas)
            // Mirrors the constructor, so a plan record that is read and then written back keeps
            // its name.
            name = if (this@TrainLogData.isPlan) this@TrainLogData.planName else dailyWorkout?.name
        }
    }

    fun isExerciseCourse(): Boolean {
        // Case-insensitive, so "Exercise" matches; a null course type gives false.
        return "exercise".equals(trainingCourseType, true)
    }

    fun toSendLogData(): TrainingSendLogData {
        // Exercise courses send an empty workout id, while other courses send the daily workout's
        // id, which is null without a dailyWorkout.
        val workId = if (isExerciseCourse()) "" else dailyWorkout?._id
        return TrainingSendLogData.Builder(workId, doneDate, minute, secondDuration)
                .setBeginTime(beginTime)
                .setTrainingSource(trainingSource)
                .setExerciseCount(exerciseCount)
                .setScheduleDay(scheduleDay)
                .setScheduleId(scheduleId)
                .setGroups(groupLogDatas)
                .setFeel(currentEmo)
                .setMottoId(mottoId)
                .setOffline(isOffline)
                .setTrainingCourseType(trainingCourseType)
                .setExerciseChallengeId(challengeId)
                .build()
    }

    fun verifyTrainingLogId(trainingLogId: String) {
        // Currently does nothing with the id.
    }
}
