/*
 * Sets up a line chart for weights and fills it from weight records. The constructor hides the
 * description, legend and right axis and gives the x axis a DateAxisFormatter for the range.
 * bindWeight then turns valid records into points placed mid-column, converts them when the
 * imperial unit is chosen, and pads the y axis.
 */
package com.gartetro.keep.fitness.charts

import android.graphics.Color
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.fitness.WeightHistory
import com.gartetro.keep.domain.utils.BodyDataUtils
import com.gartetro.keep.fitness.chart.DateAxisFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * The weight line of one week or month (a day shows its one weight as a point), in the user's
 * unit; the axis leaves room above and below the weights.
 */
class WeightLineChart(private val chart: LineChart, private val rangeType: Int, startTime: Long) {

    init {
        chart.description.setEnabled(false)
        chart.legend.setEnabled(false)
        chart.xAxis.run {
            setDrawGridLines(false)
            setTextColor(Color.parseColor("#80FFFFFF"))
            setTextSize(12f)
            setValueFormatter(DateAxisFormatter(this, rangeType, startTime))
        }
        chart.axisLeft.run {
            setLabelCount(3)
            setTextColor(Color.parseColor("#80FFFFFF"))
            setTextSize(12f)
        }
        chart.axisRight.setEnabled(false)
    }

    fun bindWeight(weights: List<WeightHistory.WeightData>) {
        val imperial = BodyDataUtils.isImperial()
        val entries = weights.filter { it.isValid }.map {
            // Each x lands mid-column: hour 9 gives 9.5, weekday index 2 gives 2.5, and day 1 of a
            // month gives 0.5 because month columns start at 0.
            val x = when (rangeType) {
                1 -> DateUtils.getHourOfDay(it.startTime) + 0.5f
                2 -> DateUtils.dayOfWeekToIndex(DateUtils.getDayOfWeek(it.startTime)) + 0.5f
                else -> DateUtils.getDayOfMonth(it.startTime) - 0.5f
            }
            Entry(x, if (imperial) BodyDataUtils.convertWeight(it.weightValue).toFloat() else it.weight)
        }.sortedBy { it.x }
        // With no valid weights, the chart is left as it was.
        if (entries.isEmpty()) return
        val set = LineDataSet(entries, "Weight").apply { setColor(Color.WHITE) }
        // This adds five units of padding: weights from 70 to 72 give an axis from 65 to 77.
        chart.axisLeft.setAxisMinimum(entries.minOf { it.y } - 5f)
        chart.axisLeft.setAxisMaximum(entries.maxOf { it.y } + 5f)
        chart.data = LineData(listOf(set))
        chart.invalidate()
    }
}
