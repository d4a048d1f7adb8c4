/*
 * Maps period positions to string resources for the page titles and the current-period title
 * prefixes, and builds DataCenterConfig pairs.
 */
package com.gartetro.keep.intl.datacenter.helper

import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.intl.datacenter.R

/** The data center's period pages (day, week, month, all time) and type names. */
object DataCenterPageHelper {

    /**
     * Indexed by dataCenterType in the same order as DataCenterRouteHelper.TYPES, so the two
     * arrays must change together.
     */
    val TYPE_NAMES = intArrayOf(R.string.intl_all, R.string.running, R.string.cycling, R.string.training,
            R.string.hiking, R.string.yoga)
    private val PAGE_TITLES = intArrayOf(R.string.data_center_day, R.string.data_center_week,
            R.string.data_center_month, R.string.data_center_total)
    private val CURRENT_TITLES = intArrayOf(R.string.data_center_today, R.string.data_center_this_week,
            R.string.data_center_this_month, R.string.data_center_total)

    /**
     * Four pages, one per period, in the same order as DataCenterRouteHelper.PERIODS.
     */
    @JvmStatic
    fun getPageCount() = PAGE_TITLES.size

    @JvmStatic
    fun getPageTitle(position: Int): String = ResourceUtils.getString(PAGE_TITLES[position])

    fun getCurrentTitle(position: Int): String = ResourceUtils.getString(CURRENT_TITLES[position])

    @JvmStatic
    fun getTypeConfig(dataCenterType: Int, position: Int) = DataCenterConfig(dataCenterType, position)
}
