/*
 * Describes one finished training attached to a social entry. Only id, calorie, secondDuration and
 * displayName can be read from outside, and no other public member reads the rest of the fields.
 * Each nested class holds fields only a method inside that class could read, and none has such a
 * method.
 */
package com.gartetro.keep.data.model.social

class TrainingDetail {

    var id: String? = null
        private set
    private var timezone: String? = null
    private var picture: String? = null
    private var exerciseName: String? = null
    var calorie: Int = 0
        private set
    private var doneDate: String? = null
    private var workoutName: String? = null
    private var groups: List<TrainingAction>? = null
    private var feedbacks: List<FeedBackDetail>? = null
    private var duration: Int = 0

    private var isDoubtful: Boolean = false
    private var difficulty: Int = 0
    private var feel: Int = 0

    private var mottoId: String? = null
    private var subtype: String? = null
    private var trainingCourseType: String? = null
    private var workout: String? = null

    private var count: Int = 0

    private var heartRate: String? = null

    var secondDuration: Int = 0
        private set

    private var exerciseCount: Int = 0

    /**
     * If workoutName is null, empty or whitespace, exerciseName is used, or "" when that is null
     * too. For example, workoutName " " with exerciseName null gives "". Because isNullOrBlank
     * proves workoutName non-null in the else branch, the value is never actually null.
     */
    val displayName: String?
        get() = if (workoutName.isNullOrBlank()) exerciseName ?: "" else workoutName

    class TrainingAction {
        private var name: String? = null
        private var equipments: String? = null
        private var totalSec: Int = 0
        private var totalRep: Int = 0
        private var type: String? = null
        private var actualRep: Int = 0
        private var actualSec: Int = 0
        private var exercise: String? = null
    }

    class FeedBackDetail {
        private var optionPicUrl: String? = null
        private var optionId: String? = null
        private var controlId: String? = null
        private var question: String? = null
        private var sliderLocation: Float = 0.toFloat()
        private var optionTitle: String? = null
    }
}
