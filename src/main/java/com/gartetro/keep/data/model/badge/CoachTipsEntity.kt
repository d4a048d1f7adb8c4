/*
 * Response model whose payload carries coach-tip flags, the tip text and a title; every field
 * starts null or false until filled.
 */
package com.gartetro.keep.data.model.badge

import com.gartetro.keep.data.model.common.CommonResponse

class CoachTipsEntity : CommonResponse() {

    val data: CoachTipsData ?= null

    class CoachTipsData {
        private val hasKoachTip = false
        private val showKoachTip = false
        val coachTip: String ?= null
        val title: String ?= null

        /** A tip the coach has and means to show. */
        fun isAvailable(): Boolean = hasKoachTip && showKoachTip
    }
}
