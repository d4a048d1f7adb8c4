package com.gartetro.keep.fitness

import com.gartetro.keep.commonui.widget.tab.SimpleTabLayout
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.featurebase.R

/**
 * The fitness data a chart screen shows; each has a day, a week and a month tab.
 */
enum class FitnessChartType(private val titleRes: Int, private val label: String) {
    STEPS(R.string.intl_fitness_steps, "steps"),
    WEIGHT(R.string.intl_fitness_weight, "weight"),
    HEART_RATE(R.string.intl_fitness_heart_rate, "heart_rate");

    fun title(): Int = titleRes

    fun label(): String = label

    fun tabs(): List<ChartTab> = ChartTab.values().toList()

    /** A tab of the chart screen; period 1 = day, 2 = week, 3 = month. */
    enum class ChartTab(private val titleRes: Int, private val period: Int) : SimpleTabLayout.Tab {
        DAY(R.string.intl_fitness_day, 1),
        WEEK(R.string.intl_fitness_week, 2),
        MONTH(R.string.intl_fitness_month, 3);

        fun period(): Int = period

        override fun toString(): String = ResourceUtils.getString(titleRes)
    }
}
