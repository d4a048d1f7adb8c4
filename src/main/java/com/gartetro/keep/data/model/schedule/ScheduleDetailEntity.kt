/*
 * Models a schedule detail response, where the wrapper's data payload can be assigned only inside
 * the class. The payload holds weeks, each with a list of days, plus payment and leave info. The
 * leave info's state is a plain string, and two helpers test it.
 */
package com.gartetro.keep.data.model.schedule

import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.training.CoinsPayInfoData
import java.io.Serializable

class ScheduleDetailEntity : CommonResponse() {
    var data: ScheduleDetailData? = null
        private set

    class ScheduleDetailData : ScheduleBaseData(), Serializable {
        var stateDesc: String = ""

        var completedWorkoutCount: Int = 0

        var showSummary: Boolean = false

        var weekInfos: List<ScheduleWeekData> = ArrayList()

        var coinPayUser: Boolean = false

        var payInfo: PayInfoEntity? = null

        var coinsPayInfo: CoinsPayInfoData? = null

        var leaveInfo: SickLeaveData? = null
    }

    class ScheduleWeekData : Serializable {

        var weekDesc: String = ""

        var dayInfos: List<ScheduleDayData> = ArrayList()

    }

    class SickLeaveData: Serializable {

        var maxLeaveCount: Int = 0

        var userLeaveDayCount: Int = 0

        var maxLeaveDayCount: Int = 0

        var leaveDate: String = ""

        var currentState: String = ""

        /**
         * The match ignores case, so "CANCANCEL" also counts; any other state returns false, and
         * the same rule applies to canLeave below.
         */
        fun canCancel(): Boolean {
            return "canCancel".equals(currentState, true)
        }

        fun canLeave():Boolean {
            return "canLeave".equals(currentState, true)
        }
    }
}
