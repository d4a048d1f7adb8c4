package com.gartetro.keep.domain.workout

import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.keep.data.model.training.UnitDataForTrain

/**
 * A step's training amounts (its units) for the trainer's gender, as the log keeps them.
 */
object EquipmentDataUtils {

    @JvmStatic
    fun getEquipmentDataList(step: DailyStep, isMale: Boolean): List<UnitDataForTrain>? =
            step.units?.map {
                UnitDataForTrain(if (isMale) it.mvalue else it.fvalue, it._id, it.name, it._id, it.name)
            }
}
