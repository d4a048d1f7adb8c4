/*
 * Response listing plans grouped into named sections, each item with pay info, display fields and
 * a free flag.
 */
package com.gartetro.keep.data.model.schedule

import com.gartetro.keep.data.model.common.CommonResponse

class PlanListEntity : CommonResponse() {
    val data = ArrayList<PlanListData>()

    class PlanListData {
        val sectionName = ""
        val schedules = ArrayList<PlanListItem>()
    }

    class PlanListItem {
        private val payInfo: PayInfoEntity? = PayInfoEntity()
        val difficulty = 0

        val id = ""
        val name = ""
        val picture = ""
        val layoutStyle = ""
        val weekCount = 0
        val privilege: String? = null

        /**
         * Falls back to false when payInfo is null; otherwise true only for type "free".
         */
        val isFree: Boolean
            get() = payInfo?.isFree ?: false

        /**
         * True when the item is laid out over the full row width (layoutStyle "full").
         */
        val isFull: Boolean
            get() = "full" == layoutStyle
    }
}
