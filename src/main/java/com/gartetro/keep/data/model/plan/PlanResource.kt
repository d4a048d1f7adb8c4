/*
 * Response whose payload is a PlanData of video content.
 */
package com.gartetro.keep.data.model.plan

import com.gartetro.keep.data.model.common.CommonResponse

class PlanResource : CommonResponse() { // 所有视频内容
    val data: PlanData? = null
}
