/*
 * Serializable model of one daily workout: media, pay info, sections, steps and metadata.
 * @SerializedName maps the JSON key "type" to playType and maps enum constants to their wire
 * strings. Several getters fill in defaults on first read and store them back: gender becomes "a",
 * _id takes id, and steps takes the last section's steps. workoutId and isFree give null-free
 * views over _id and payInfo.
 */
package com.gartetro.keep.data.model.home

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.data.model.schedule.PayInfoEntity
import java.io.Serializable

class DailyWorkout : Serializable {

    var description: String? = null
        private set
    var backgroundPic: String? = null
        private set
    // 视频
    var courseVideo: MediaMetaData? = null
    // 音频
    var courseAudio: MediaMetaData? = null
    var name: String? = null
    var stateValue: Int = 0

    /**
     * The JSON key is "type"; its values "full" and "backgroundMusic" map to the PlayType
     * constants.
     */
    @SerializedName("type")
    var playType: PlayType? = null
        private set

    var payInfo: PayInfoEntity? = null
        private set

    var state: String? = null
        private set

    var picture: String? = null
    var detail: String? = null
    var duration: Int = 0
        private set
    var localPlanId: String? = null
        private set
    /**
     * A null or empty value is replaced by "a" and stored, so every later read also returns "a".
     */
    var gender: String? = null
        get() {
            if (TextUtils.isEmpty(field)) {
                field = "a"
            }
            return field
        }
    var id: String? = null
        private set

    /**
     * When empty, the value is copied from id and stored. Example: _id null and id "w1" gives
     * "w1"; if both are null it stays null.
     */
    var _id: String? = null
        get() {
            if (TextUtils.isEmpty(field)) {
                field = id
            }
            return field
        }

    var trainingType: TrainingType? = null
        private set
    var calorie: Int = 0
        private set
    var workoutFinishCount: Int = 0
    var difficulty: Int = 0
        private set
    var sections: List<DailySection>? = null
        private set
    var packets: WorkoutPackets? = null
    var detailEquipments: List<HomeEquipment>? = null
        private set

    /**
     * When the list is empty and sections has entries, the steps of the last section are used.
     * With three sections that is sections[2].steps. If that list is null, the lookup repeats on
     * the next read.
     */
    var steps: List<DailyStep>? = null
        get() {
            if (CollectionUtils.isEmpty(field) && sections != null && sections!!.isNotEmpty()) {
                field = sections!![sections!!.size - 1].steps
            }
            return field
        }

    /**
     * Never null: falls back to "" when both _id and id are null.
     */
    val workoutId: String
        get() = _id ?: ""

    /**
     * Returns false when payInfo is null.
     */
    fun isFree(): Boolean {
        return payInfo != null && payInfo!!.isFree
    }

    val isFullType: Boolean
        get() = playType == PlayType.FULL

    enum class PlayType {
        @SerializedName("full")
        FULL,
        @SerializedName("backgroundMusic")
        BACKGROUND_MUSIC
    }

    /**
     * These nested types implement Serializable because DailyWorkout holds them in fields, and
     * Java serialization throws NotSerializableException on any field whose object does not
     * implement it.
     */
    class MediaMetaData : Serializable {
        var url: String? = null
        var hash: String? = null
        var size: Int = 0
    }

    class DailySection : Serializable {
        var type: Int = 0
        var totalTimeBySum: Int = 0
        var steps: List<DailyStep>? = null
        var subSteps: List<String>? = null
        var name: String? = null

        /**
         * Adds to the running total on each call; for example, calls with 30 and then 45 leave 75.
         */
        fun addTime(duration: Int) {
            totalTimeBySum += duration
        }
    }

    enum class TrainingType {
        // 普通训练
        @SerializedName("training")
        TRAINING,
        // 跑步机间歇
        @SerializedName("treadmillInterval")
        TREADMILL_INTERVAL,
        @SerializedName("intervalRun")
        INTERVAL_RUN,
        @SerializedName("run")
        RUN
    }
}
