package com.gartetro.keep.intl.datacenter.helper

/** The route's `type` and `period` values and the data center's type and page indexes. */
object DataCenterRouteHelper {

    val TYPES = arrayOf("all", "running", "cycling", "training", "hiking", "yoga")
    val PERIODS = arrayOf("daily", "weekly", "monthly", "all")

    @JvmStatic
    fun getTypeIndex(type: String) = Math.max(TYPES.indexOf(type), 0)

    @JvmStatic
    fun getPeriodIndex(period: String) = Math.max(PERIODS.indexOf(period), 0)
}
