package com.gartetro.keep.domain.workout

import com.gartetro.keep.data.model.training.MottoEntity

/**
 * The motto a workout's dynamic data brought last, per workout, for its training screen.
 */
object MottoProvider {

    private val mottos = HashMap<String, MottoEntity.MottoData>()

    fun updateMotto(workoutId: String?, motto: MottoEntity.MottoData?) {
        if (workoutId == null) return
        if (motto == null) mottos.remove(workoutId) else mottos[workoutId] = motto
    }

    fun getMotto(workoutId: String?): MottoEntity.MottoData? = mottos[workoutId]
}
