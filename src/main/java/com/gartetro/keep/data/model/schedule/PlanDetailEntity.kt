/*
 * Response model for one plan's detail: pay info, descriptive text, week and day counts, average
 * duration and its courses.
 */
package com.gartetro.keep.data.model.schedule

import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.training.CoinsPayInfoData
import com.gartetro.keep.data.model.training.SlimCourseData

class PlanDetailEntity : CommonResponse() {

    val data: PlanDetailData? = null


    class PlanDetailData {
        /**
         * Starts as an empty PayInfoEntity, whose isFree is false.
         */
        private val payInfo: PayInfoEntity? = PayInfoEntity()

        val id = ""
        val picture = ""
        private val difficulty = 0
        private val goal = ""
        val name = ""
        val desc = ""
        val detail = ""

        val weekCount = 0
        val avgDuration = 0
        val trainingDayCount = 0
        val type = ""
        val unlockStatus: CoinsPayInfoData? = null

        /**
         * Starts as an empty list rather than null.
         */
        val workouts: ArrayList<SlimCourseData>? = ArrayList()
    }
}
