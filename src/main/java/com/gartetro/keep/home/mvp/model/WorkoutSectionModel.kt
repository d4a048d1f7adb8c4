/*
 * Hashtag detail row of type WORKOUT that holds one course. The showMore and showDivider flags
 * default to false, but callers may pass null.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.SlimCourseData

class WorkoutSectionModel(private val sectionName:String, slimCourseData: SlimCourseData,
                          showMore: Boolean? = false, showDivider: Boolean? = false) :
HashtagDetailBaseModel(ItemType.WORKOUT) {
    val course: SlimCourseData = slimCourseData
    val showMore: Boolean? = showMore
    val showDivider: Boolean? = showDivider
}
