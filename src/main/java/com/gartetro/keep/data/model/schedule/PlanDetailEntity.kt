/*
 * Response model for one plan's detail: pay info, descriptive text, week and day counts, average
 * duration and its courses.
 */
package com.gartetro.keep.data.model.schedule

import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.training.SlimCourseData

class PlanDetailEntity : CommonResponse() {

    private val data: PlanDetailData? = null


    class PlanDetailData {
        /**
         * Starts as an empty PayInfoEntity, whose isFree is false.
         */
        private val payInfo: PayInfoEntity? = PayInfoEntity()

        private val id = ""
        private val picture = ""
        private val difficulty = 0
        private val goal = ""
        val name = ""
        val desc = ""
        private val detail = ""

        val weekCount = 0
        val avgDuration = 0
        val trainingDayCount = 0

        /**
         * Starts as an empty list rather than null.
         */
        private val workouts: ArrayList<SlimCourseData>? = ArrayList()
    }
}
