package com.gartetro.keep.domain.workout

import com.gartetro.keep.data.model.home.DailyExerciseData
import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.keep.data.model.home.DailyWorkout

/**
 * 训练类型与展示文字的对应，未知类型按 training 处理
 */
object WorkoutTypeHelper {

    enum class WorkoutType(val type: String, val description: String) {
        TRAINING("training", "Training"),
        YOGA("yoga", "Yoga"),
        RUNNING("running", "Running"),
        CYCLING("cycling", "Cycling"),
        HIKING("hiking", "Hiking")
    }

    @JvmStatic
    fun getType(type: String?): WorkoutType {
        return WorkoutType.values().firstOrNull { it.type.equals(type, ignoreCase = true) } ?: WorkoutType.TRAINING
    }

    enum class WorkoutDifficulty(val level: Int, val description: String) {
        K1(1, "Beginner"),
        K2(2, "Novice"),
        K3(3, "Intermediate"),
        K4(4, "Advanced"),
        K5(5, "Expert")
    }

    @JvmStatic
    fun getDifficulty(difficulty: Int): WorkoutDifficulty {
        return WorkoutDifficulty.values().firstOrNull { it.level == difficulty } ?: WorkoutDifficulty.K1
    }

    /** A workout of a local plan (one the user put together) carries that plan's id. */
    @JvmStatic
    fun isLocalPlan(workout: DailyWorkout): Boolean = !workout.localPlanId.isNullOrEmpty()

    @JvmStatic
    fun getExerciseCoverUrl(exercise: DailyExerciseData?, male: Boolean): String? = exercise?.picture

    /** A counted step shows its count ("x12"), a timed one its seconds for the trainer's gender. */
    @JvmStatic
    fun getActionTimeText(step: DailyStep, male: Boolean): String =
            if ("times" == step.type) "x${if (male) step.mgroup else step.fgroup}"
            else "${(if (male) step.mduration else step.fduration).toInt()}\""

    @JvmStatic
    fun getActionTimeUnit(step: DailyStep): String = step.unit ?: ""

    /** Steps carry no equipment of their own. */
    @JvmStatic
    fun getEquipmentText(step: DailyStep): String = ""

    /** A course made for men ("m"); "f" for women; any other falls back to the user's gender. */
    @JvmStatic
    fun isMaleWorkout(workout: DailyWorkout?): Boolean = when (workout?.gender) {
        "m" -> true
        "f" -> false
        else -> "M" == com.gartetro.keep.data.preference.PreferenceManager.userInfoDataProvider.gender
    }
}
