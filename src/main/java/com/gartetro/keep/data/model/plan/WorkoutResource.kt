/*
 * One lesson's resources for a training day: its workout id, video and audio metadata, and
 * resource packet.
 */
package com.gartetro.keep.data.model.plan

import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.home.WorkoutPackets

class WorkoutResource { // 训练日一堂课相关内容
    private val workoutId: String? = null // 本节课的workoutId
    /**
     * Video and audio share the DailyWorkout.MediaMetaData type.
     */
    val courseVideo: DailyWorkout.MediaMetaData? = null
    val courseAudio: DailyWorkout.MediaMetaData? = null
    val workoutResourcePacket: WorkoutPackets? = null
}
