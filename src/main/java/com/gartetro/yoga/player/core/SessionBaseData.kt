/*
 * Holds one playing workout session: the workout, the current step index and the per-step log
 * entries gathered while playing. It is built either from WorkoutRepository, restoring a draft, or
 * from an intent Bundle, which also hands the new session to the repository. nextStep and preStep
 * first log the step being left, then move and post an ActionChangeEvent on EventBus. At the end,
 * toTrainingLogData packs the identity, timing and collected entries into a TrainLogData.
 */
package com.gartetro.yoga.player.core

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.DurationUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.logdata.GroupLogData
import com.gartetro.keep.data.model.logdata.TrainLogData
import com.gartetro.keep.data.model.logdata.TrainingSendLogData
import com.gartetro.keep.domain.utils.file.FilePaths
import com.gartetro.keep.domain.workout.EquipmentDataUtils
import com.gartetro.keep.domain.workout.WorkoutRepository
import com.gartetro.yoga.player.R
import com.gartetro.yoga.player.event.ActionChangeEvent
import de.greenrobot.event.EventBus
import java.io.Serializable

class SessionBaseData : Serializable {

    /**
     * Entries appended by addCurrGroupData, one per step left after at least 5 seconds of play.
     */
    var groupLogDataList: MutableList<GroupLogData> = arrayListOf()
    var currentGroupIndex = 0
    var currentActionIndex = 0

    var currentDay = 0
    var dailyWorkout: DailyWorkout? = null
    var totalTimes = 0
    //哪个计划
    private var workoutId: String? = null
    private var workoutName: String? = null

    var mottoId: String = ""
        get() = emptyIfNull(field)
    private var doneDate: String? = null
    private var startTime: String? = null
    private var trainingSource: String? = null
    var scheduleId: String? = null
    var scheduleDay: Int = 0
        private set
    // 记录切片当前实际时长
    var actualSecond: Int = 0
    private var metaInfo: TrainingSendLogData.MetaInfo? = null
    // 是否从草稿当中出来就执行结束逻辑

    var isFinishWhenInitFromDraft = false

    var isMale: Boolean = false

    /**
     * Every field is read from the repository before the null check, so without a workout the
     * session still keeps the stored name, id, progress and times.
     */
    constructor() {
        dailyWorkout = WorkoutRepository.getInstance().workout
        currentDay = WorkoutRepository.getInstance().completeCount
        workoutName = WorkoutRepository.getInstance().trainingName
        workoutId = WorkoutRepository.getInstance().trainingId
        currentActionIndex = WorkoutRepository.getInstance().actionIndex
        totalTimes = WorkoutRepository.getInstance().totalTimes
        doneDate = WorkoutRepository.getInstance().doneTime
        groupLogDataList = WorkoutRepository.getInstance().progressList
        // The stored group index is decremented by one on restore.
        currentGroupIndex = WorkoutRepository.getInstance().groupIndex - 1
        startTime = WorkoutRepository.getInstance().startTime
        trainingSource = WorkoutRepository.getInstance().trainingSource
        scheduleId = WorkoutRepository.getInstance().scheduleId
        scheduleDay = WorkoutRepository.getInstance().scheduleDay
        if (null == dailyWorkout) {
            return
        }
        // Once a workout exists, its own id replaces the id read from the repository.
        workoutId = dailyWorkout!!._id!!
        if (currentGroupIndex < 0) {
            // -1会引起下次下标溢出
            currentGroupIndex = 0
        }
        if (currentActionIndex >= stepSize) {
            // 下标已超出步骤数，标记为从草稿恢复时即结束
            isFinishWhenInitFromDraft = true
            currentActionIndex = stepSize - 1
        }
    }


    /**
     * A null bundle leaves every field at its default.
     */
    constructor(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        dailyWorkout = bundle.getSerializable("workout") as DailyWorkout?
        currentDay = bundle.getInt("completeCount", 0)
        workoutName = bundle.getString("planName")
        workoutId = bundle.getString("planId")
        scheduleId = bundle.getString("userScheduleId")
        scheduleDay = bundle.getInt("scheduleDayIndex")
        // A missing metaInfo string makes Gson return null, so metaInfo stays null.
        metaInfo = Gson().fromJson<TrainingSendLogData.MetaInfo>(bundle.getString("metaInfo"), TrainingSendLogData.MetaInfo::class.java)
        trainingSource = bundle.getString("source")
        if (trainingSource == null) {
            trainingSource = ""
        }
        // A new session always starts now, unlike the restore path, which reuses the stored start
        // time.
        startTime = DurationUtils.getCurrentTime()
        if (null == dailyWorkout) {
            return
        }
        workoutId = dailyWorkout!!._id!!
        // Passes the session to WorkoutRepository, the same singleton the no-argument constructor
        // reads from.
        WorkoutRepository.getInstance().setCurrentBundleRef(currentDay, workoutName, workoutId, dailyWorkout, scheduleId, scheduleDay, startTime, trainingSource)
    }
    val stepSize: Int
        get() = dailyWorkout?.steps?.size ?: 0

    val isFirstStep: Boolean
        get() = currentActionIndex == 0

    /**
     * True for an empty workout as well, since index 0 is at least -1; with 5 steps it turns true
     * at index 4.
     */
    val isLastStep: Boolean
        get() = currentActionIndex >= stepSize - 1

    /**
     * The getter also writes: an index past the end, such as 5 with 5 steps after setFinish, is
     * pulled back to 4 before the lookup.
     */
    val currStep: DailyStep
        get() {
            if (currentActionIndex > stepSize - 1) {
                currentActionIndex = stepSize - 1
            }
            return dailyWorkout!!.steps!![currentActionIndex]
        }


    /**
     * Gives -1 at the last step or with no steps; otherwise the next step's seekPosition.
     */
    val nextSeekPos: Long
        get() {
            var pos: Long = -1
            if (!isLastStep && !CollectionUtils.isEmpty(dailyWorkout?.steps)) {
                pos = dailyWorkout!!.steps!![currentActionIndex + 1].seekPosition
            }
            return pos
        }

    /**
     * Any failure while building the text falls through to an empty string.
     */
    val nextStepActionName: String
        get () {
            var proFromName = ""
            try {
                proFromName = if (isLastStep) ResourceUtils.getString(R.string.str_end) else ResourceUtils.getString(R.string.next_action_name_end, dailyWorkout!!.steps!![currentActionIndex + 1].exercise.name)
            } catch (error: Exception) {

            }
            return proFromName
        }
    val currStepDuration: Float
        get() =  currStep.duration

    /**
     * Builds the local video path from the workout id and the course video URL.
     */
    val videoPath: String
        get() = FilePaths.getVideoFilePath(getWorkoutId(), dailyWorkout!!.courseVideo!!.url, 0)

    /**
     * Empty when the workout, its course video or the hash is missing.
     */
    val currVideoHash: String
        get() {
            if (dailyWorkout != null && dailyWorkout!!.courseVideo != null && dailyWorkout!!.courseVideo!!.hash != null) {
                return dailyWorkout!!.courseVideo!!.hash!!
            }
            return ""
        }

    /**
     * Counts logged entries, not workout steps.
     */
    val exerciseCount: Int
        get () = groupLogDataList.size

    val totalDurationInSeconds: Float
        get() {
            var total = 0f
            if (dailyWorkout?.steps != null) {
                for (step in dailyWorkout!!.steps!!) {
                    total += step.duration
                }
            }
            return total
        }

    fun getWorkoutName(): String = emptyIfNull(workoutName)

    fun getWorkoutId(): String = emptyIfNull(workoutId)

    fun getDoneDate(): String = emptyIfNull(doneDate)

    fun getStartTime(): String = emptyIfNull(startTime)

    fun getTrainingSource(): String = emptyIfNull(trainingSource)

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so callers always get a non-null string.
     */
    private fun emptyIfNull(s: String?): String = if (TextUtils.isEmpty(s)) "" else s!!

    /**
     * Position is 1-based: the third of 8 steps named Plank gives "3/8 Plank".
     */
    fun getActionNameToShowInMotto(dailyStep: DailyStep): String {
        return (dailyWorkout!!.steps!!.indexOf(dailyStep) + 1).toString() + "/" + stepSize + " " + dailyStep.exercise.name
    }

    /**
     * Falls back to 1 where stepSize falls back to 0, so the divisor below is never zero.
     */
    fun getStepCount() = dailyWorkout?.steps?.size ?: 1

    /**
     * With a 30-second current step and 6 steps this gives 5.
     */
    fun getAverageCountTime(): Float {
        return currStepDuration / getStepCount()
    }

    /**
     * Logging comes before the move, so the entry belongs to the step being left. At the last step
     * the index stays and the event still carries that step.
     */
    fun nextStep() {
        addCurrGroupData()
        if (currentActionIndex < stepSize - 1) {
            currentActionIndex++
        }
        currentGroupIndex = 0
        EventBus.getDefault().post(ActionChangeEvent(currStep))
    }

    fun preStep() {
        addCurrGroupData()
        if (currentActionIndex > 0) {
            currentActionIndex--
        }
        currentGroupIndex = 0
        EventBus.getDefault().post(ActionChangeEvent(currStep))
    }

    fun getPreviewImage(step: DailyStep): String {
        var previewUrl = ""
        for (video in step.exercise.videos) {
            previewUrl = video.thumbnail
        }
        return previewUrl
    }

    /**
     * Setting the index to the step count makes isLastStep true; the next currStep read clamps it
     * back to the final step.
     */
    fun setFinish() {
        currentActionIndex = getStepCount()
    }

    fun getStepDuration(step: DailyStep): Float {
        return step.duration
    }

    /**
     * Each call appends a new entry, so calling it twice for one step logs that step twice.
     */
    fun addCurrGroupData() {
        // Steps played under 5 seconds are skipped: 4 records nothing, 5 records an entry.
        if (actualSecond < 5) {
            return
        }
        val groupLogData = buildGroupLogData(currStep)
        groupLogData.actualSec = actualSecond
        groupLogDataList.add(groupLogData)
        // Writes the list back to the repository, where the no-argument constructor reads it as
        // progress.
        WorkoutRepository.getInstance().progressList = groupLogDataList
    }

    private fun buildGroupLogData(step: DailyStep): GroupLogData {
        val groupLogData = GroupLogData()
        groupLogData.name = step.exercise.name
        groupLogData.exercise = step.exercise.`get_id`()
        groupLogData.type = step.type
        groupLogData.totalSec = step.duration.toInt()
        groupLogData.equipments = getEquipmentNames(step)
        groupLogData.equipmentDataList = EquipmentDataUtils.getEquipmentDataList(step, isMale)
        return groupLogData
    }

    fun getGroupSumTime(): Int {
        var sum = 0
        for (data in groupLogDataList) {
            sum += data.actualSec
        }
        return sum
    }


    /**
     * Each name joins the formatted value and the display unit, so 20 and kg give "20kg".
     */
    private fun getEquipmentNames(step: DailyStep): List<String> {
        var exerciseEquipments = EquipmentDataUtils.getEquipmentDataList(step, isMale)
        var names: MutableList<String> = arrayListOf()
        if (exerciseEquipments != null) {
            for (exerciseEquipment in exerciseEquipments) {
                names.add(exerciseEquipment.formattedValue + exerciseEquipment.displayUnit)
            }
        }
        return names
    }

    fun toTrainingLogData(seconds: Int): TrainLogData {
        val trainingLogData = TrainLogData()
        // The larger of the two wins: 120 passed in with 150 logged gives 150.
        val totalDuration = maxOf(seconds, getGroupSumTime())
        trainingLogData.minute = DurationUtils.secondsToMinutes(totalDuration)
        trainingLogData.secondDuration = totalDuration
        trainingLogData.isPlan = true
        trainingLogData.workoutCover = dailyWorkout?.picture ?: ""
        trainingLogData.burnCalories = 0f
        trainingLogData.exerciseCount = exerciseCount
        trainingLogData.currentDay = currentDay
        trainingLogData.planId = getWorkoutId()
        // A missing workout is replaced by an empty DailyWorkout rather than null.
        trainingLogData.dailyWorkout = if (dailyWorkout == null) DailyWorkout() else dailyWorkout!!
        trainingLogData.planName = getWorkoutName()
        trainingLogData.totalTimes = totalDuration
        trainingLogData.workoutId = getWorkoutId()
        trainingLogData.groupLogDatas = groupLogDataList
        trainingLogData.scheduleId = scheduleId
        trainingLogData.scheduleDay = scheduleDay
        trainingLogData.beginTime = getStartTime()
        trainingLogData.mottoId = mottoId
        trainingLogData.trainingSource = getTrainingSource()
        trainingLogData.doneDate = getDoneDate()
        // A session with no stored done date is stamped with the current time.
        if (TextUtils.isEmpty(trainingLogData.doneDate)) {
            trainingLogData.doneDate = DurationUtils.getCurrentTime()
        }
        return trainingLogData
    }
}
