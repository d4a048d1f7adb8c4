package com.gartetro.keep.data.model.training

import com.gartetro.keep.data.model.common.CommonResponse

/**
 * A hashtag (a collection of workouts): its name, cover and colour, description and courses.
 */
class HashtagDetailEntity : CommonResponse() {
    var data: HashtagDetailData? = null

    class HashtagDetailData {
        var name: String? = null
        var workoutCount = 0
        var description: String? = null
        var coverUrl: String? = null
        var color: String? = null
        var courses: List<SlimCourseData> = emptyList()
    }
}
