package com.gartetro.keep.workouts.model

import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.keep.data.model.schedule.PayInfoEntity
import com.gartetro.keep.data.model.training.WorkoutDynamicData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.GenderProvider

/**
 * One row of a workout's detail list; the rows below are told apart by their class.
 */
open class WorkoutIntroTypeModel

/** The header: name, picture, difficulty, duration, calories, users so far, favorite, downloaded. */
class PioneerModel : WorkoutIntroTypeModel() {
    var name: String? = null
    var cover: String? = null
    var picture: String? = null
    var isFavorite = false
    var difficulty = 0
    var calorie = 0
    var isDownloaded = false
    var pioneer = 0
    var duration = 0
}

class DescriptionModel : WorkoutIntroTypeModel() {
    var description: String? = null
    var detail: String? = null
    var isFavorite = false
}

/** Equipment and the user's completions. */
class CompletionModel : WorkoutIntroTypeModel() {
    var isEquipmentEmpty = false
    var dynamicData: WorkoutDynamicData.DynamicData? = null
}

/** The workout's actions: its users and joining. */
class ActionModel2 : WorkoutIntroTypeModel() {
    var workoutId: String? = null
    var dynamicData: WorkoutDynamicData.DynamicData? = null
}

/** The music chosen for the workout (the meta the repository keeps for it). */
class MetaModel : WorkoutIntroTypeModel() {
    var meta: String? = null
    var workoutId: String? = null
}

class StepCountModel : WorkoutIntroTypeModel() {
    var stepCount = 0
}

class SectionTitleModel : WorkoutIntroTypeModel() {
    var title: String? = null
}

class StepModel : WorkoutIntroTypeModel() {
    var dailyStep: DailyStep? = null
    var dailySteps: List<DailyStep>? = null
    var planId: String? = null
    var workoutId: String? = null
    var videoPacketVersion = 0
    var isMale = GenderProvider.isMale(PreferenceManager)
    var isLocalPlan = false
    var payInfo: PayInfoEntity? = null
}

class EndModel : WorkoutIntroTypeModel()
