/*
 * Extends CommonResponse with data that wraps a nullable list of users; data itself may also be
 * null.
 */
package com.gartetro.keep.data.model.social

import com.gartetro.keep.data.model.common.CommonResponse

class WorkoutUserList : CommonResponse() {
    var data: WorkoutData? = null

    class WorkoutData {
        var users: List<User>? = null

    }
}
