/*
 * Holds the sport ID and related fields for one activity entry.
 */
package com.gartetro.keep.data.model.calorie

import kotlin.jvm.Transient

class ActivityListEntity {
    /**
     * Because this field is transient, Java serialization and Gson's default settings skip it.
     */
    @Transient
    private var activityName: String? = null
    private var sportId: String? = null
    private var google: Int? = null
    private var apple: String? = null
    private val haveDistance: Boolean? = false

}
