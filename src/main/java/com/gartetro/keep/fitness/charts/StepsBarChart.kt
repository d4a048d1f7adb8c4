/*
 * Sets up an MPAndroidChart BarChart for step history and fills it with one bar per time bucket.
 * The init block configures the axes, the date formatter and the marker once, using rangeType and
 * startTime. bindSteps then turns each step record into an x position chosen by rangeType, adds a
 * dashed goal line, and rescales the left axis with headroom.
 */
package com.gartetro.keep.fitness.charts

import android.graphics.Color
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.fitness.StepHistory
import com.gartetro.keep.fitness.FitnessChartType
import com.gartetro.keep.fitness.chart.ChartMarkView
import com.gartetro.keep.fitness.chart.ChartSettings
import com.gartetro.keep.fitness.chart.DateAxisFormatter
import java.util.ArrayList

class StepsBarChart(
        private val chart: BarChart,
        private val rangeType: Int, //1 日，2 周，3 月
        private val startTime: Long) {

    init {
        chart.setScaleEnabled(false)

        chart.description.setEnabled(false)
        chart.legend.setEnabled(false)
        chart.setMinOffset(0f)

        chart.setExtraTopOffset(8f)
        chart.setExtraBottomOffset(8f)

        chart.xAxis.run {
            setDrawGridLines(false)
            setDrawAxisLine(false)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setTextColor(Color.parseColor("#80FFFFFF"))
            setTextSize(12f)
            // The axis labels and the marker share one formatter instance, so a highlighted bar's
            // marker describes its date the same way the axis does.
            val xAxisFormatter = DateAxisFormatter(this, rangeType, startTime)
            setValueFormatter(xAxisFormatter)
            setGranularityEnabled(true)

            val markView = ChartMarkView(chart.context, xAxisFormatter, rangeType, FitnessChartType.STEPS)
            chart.marker = markView
        }

        chart.axisLeft.run {
            setDrawAxisLine(false)
            setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
            setYOffset(8f)
            // Three labels in steps of at least 100, starting at 0.
            setLabelCount(3)
            setGranularity(100f)
            setAxisMinimum(0f)
            setTextColor(Color.parseColor("#80FFFFFF"))
            setTextSize(12f)
            setValueFormatter(ChartSettings.leftAxisFormatter())

        }
        chart.axisRight.setEnabled(false)
    }

    fun bindSteps(stepsList: List<StepHistory.StepsData>, stepGoal: Int) {
        val entries = ArrayList<BarEntry>()

        // An empty list, or one in which every record has zero steps, produces no entries. In that
        // case the chart keeps whatever it showed before and is not invalidated.
        if (stepsList.isNotEmpty()) {
            stepsList.forEach { data: StepHistory.StepsData ->
                if (data.steps > 0) {
                    when (rangeType) {
                        // Day charts use the hour plus 0.5, so a record at 14:xx lands at x 14.5.
                        // Week charts use dayOfWeekToIndex. Month charts use the day of month
                        // minus 1, so the 1st lands at x 0. Other rangeType values add no bar.
                        1 -> addEntryByIndex(entries, DateUtils.getHourOfDay(data.startTime), data.steps)
                        2 -> addEntryByDate(entries, DateUtils.getDayOfWeek(data.startTime), data.steps)
                        3 -> entries.add(BarEntry(DateUtils.getDayOfMonth(data.startTime) - 1f, data.steps.toFloat()))
                    }
                }
            }

            if (entries.isNotEmpty()) {

                val leftAxis = chart.axisLeft

                if (stepGoal > 0) {
                    // The goal line is added only for a positive goal and is drawn dashed in
                    // 6-pixel segments.
                    LimitLine(stepGoal.toFloat(), "icon_flag").apply {
                        enableDashedLine(6f, 6f, 0f)
                        setLineColor(Color.parseColor("#33FFFFFF"))
                        setLineWidth(1f)
                        leftAxis.addLimitLine(this)
                    }
                }

                BarDataSet(entries, "Steps")
                    .apply {
                        setDrawValues(false)
                        setColor(ChartSettings.barColor())
                        val dataSets = ArrayList<BarDataSet>()
                        dataSets.add(this)
                        val barData = BarData(dataSets)
                        barData.setBarWidth(0.5f)
                        chart.data = barData
                    }

                // Leave headroom above the highest bar, or above the goal line outside the day chart
                val axisMaximum = leftAxis.getAxisMaximum()
                val maxValue = if (1 != rangeType && axisMaximum < stepGoal) stepGoal.toFloat() else axisMaximum
                leftAxis.setAxisMaximum(maxValue * 1.4f)

                chart.invalidate()
            }
        }
    }

    private fun addEntryByIndex(entries: ArrayList<BarEntry>, index: Int, value: Int) {
        // The 0.5 offset places hour 9 at x 9.5.
        entries.add(BarEntry(index + 0.5f, value.toFloat()))
    }

    private fun addEntryByDate(entries: ArrayList<BarEntry>, dayOfWeek: Int, value: Int) {
        entries.add(BarEntry(DateUtils.dayOfWeekToIndex(dayOfWeek).toFloat(), value.toFloat()))
    }

}
