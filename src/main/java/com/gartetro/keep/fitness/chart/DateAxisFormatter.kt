package com.gartetro.keep.fitness.chart

import com.gartetro.keep.common.utils.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Calendar

/**
 * The x axis of a day (24 hours), week (Monday to Sunday) or month (its days) chart; sets the
 * axis to that span and labels its columns.
 */
class DateAxisFormatter(axis: AxisBase, private val rangeType: Int, private val startTime: Long) : IAxisValueFormatter {

    private val weekdays = (0..6).map { index ->
        val c = Calendar.getInstance().apply { timeInMillis = startTime }
        c.add(Calendar.DAY_OF_YEAR, index - DateUtils.dayOfWeekToIndex(c.get(Calendar.DAY_OF_WEEK)))
        DateUtils.formatWeekday(c.timeInMillis)
    }

    init {
        axis.setAxisMinimum(0f)
        axis.setAxisMaximum(when (rangeType) {
            1 -> 24f
            2 -> 7f
            else -> Calendar.getInstance().apply { timeInMillis = startTime }.getActualMaximum(Calendar.DAY_OF_MONTH).toFloat()
        })
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val column = value.toInt()
        return when (rangeType) {
            1 -> if (column % 6 == 0) DateUtils.formatTwoDigits(column) + ":00" else ""
            2 -> weekdays.getOrElse(column) { "" }
            else -> if (column % 7 == 0) (column + 1).toString() else ""
        }
    }
}
