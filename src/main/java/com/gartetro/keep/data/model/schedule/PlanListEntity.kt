/*
 * Response listing plans grouped into named sections, each item with pay info, display fields and
 * a free flag.
 */
package com.gartetro.keep.data.model.schedule

import com.gartetro.keep.data.model.common.CommonResponse

class PlanListEntity : CommonResponse() {
    private val data = ArrayList<PlanListData>()

    class PlanListData {
        private val sectionName = ""
        private val schedules = ArrayList<PlanListItem>()
    }

    class PlanListItem {
        private val payInfo: PayInfoEntity? = PayInfoEntity()
        private val difficulty = 0

        private val id = ""
        val name = ""
        val picture = ""
        private val layoutStyle = ""
        val weekCount = 0

        /**
         * Falls back to false when payInfo is null; otherwise true only for type "free".
         */
        val isFree: Boolean
            get() = payInfo?.isFree ?: false
    }
}
