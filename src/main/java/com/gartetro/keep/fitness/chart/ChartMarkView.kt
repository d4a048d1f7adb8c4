/*
 * Builds the text for a tapped entry from the range type and chart type: the hour for a day chart,
 * the axis's weekday for a week chart, otherwise the one-based day number, followed by the value.
 */
package com.gartetro.keep.fitness.chart

import android.content.Context
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitness.FitnessChartType
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry

/**
 * The text over a tapped bar or point: its column's label and value, e.g. "12:00 · 1,200 steps".
 */
class ChartMarkView(private val context: Context, private val formatter: DateAxisFormatter,
                    private val rangeType: Int, private val chartType: FitnessChartType) : IMarker {

    override fun text(entry: Entry): String {
        // Month columns count from 0, so x 4 reads as day 5.
        val label = when (rangeType) {
            1 -> DateUtils.formatTwoDigits(entry.x.toInt()) + ":00"
            2 -> formatter.getFormattedValue(entry.x, null)
            else -> (entry.x.toInt() + 1).toString()
        }
        // Only steps get thousands separators and a unit; other types show the raw float.
        val value = if (chartType == FitnessChartType.STEPS) {
            FormatUtils.formatThousands(entry.y.toInt()) + " " + context.getString(R.string.steps_unit)
        } else entry.y.toString()
        return "$label \u00b7 $value"
    }
}
