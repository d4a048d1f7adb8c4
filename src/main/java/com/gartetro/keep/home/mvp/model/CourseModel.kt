/*
 * Wraps one course for a single adapter row and extends no base model.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.SlimCourseData

class CourseModel(item : SlimCourseData){
    val course : SlimCourseData = item
}
