/*
 * Response model whose payload carries coach-tip flags, the tip text and a title; every field
 * starts null or false until filled.
 */
package com.gartetro.keep.data.model.badge

import com.gartetro.keep.data.model.common.CommonResponse

class CoachTipsEntity : CommonResponse() {

    private val data: CoachTipsData ?= null

    class CoachTipsData {
        private val hasKoachTip = false
        private val showKoachTip = false
        private val coachTip: String ?= null
        private val title: String ?= null
    }
}
