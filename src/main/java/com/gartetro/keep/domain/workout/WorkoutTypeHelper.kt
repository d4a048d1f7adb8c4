package com.gartetro.keep.domain.workout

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
}
