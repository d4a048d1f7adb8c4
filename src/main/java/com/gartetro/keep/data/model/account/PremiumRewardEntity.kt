/*
 * Response model whose data holds the reward weeks and a flag for a new reward. The data class
 * implements Serializable.
 */
package com.gartetro.keep.data.model.account

import com.gartetro.keep.data.model.common.CommonResponse

import java.io.Serializable

class PremiumRewardEntity : CommonResponse() {

    var data: PremiumRewardData? = null

    class PremiumRewardData : Serializable {
        var awardWeeks: Int = 0
        var hasNewReward: Boolean = false
    }

}
