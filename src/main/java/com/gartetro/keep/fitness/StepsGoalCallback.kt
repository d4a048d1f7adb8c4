package com.gartetro.keep.fitness

import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.common.CommonResponse

/**
 * The steps goal's upload: the goal is already kept on the device, so the answer changes nothing
 * (a failure shows the server's error, as ResponseCallback does).
 */
class StepsGoalCallback : ResponseCallback<CommonResponse>()
