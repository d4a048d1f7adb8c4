/*
 * Turns fetched step and weight histories into ChartData for display, as a summary or summary
 * header plus labelled data points. Each builder reads the history's payload and picks header text
 * and point labels from the range type. It returns null when there is nothing to show. Point
 * labels come from formatTime, so every builder labels its points the same way for a given range.
 */
@file:JvmName("ChartDataConverter")

package com.gartetro.keep.fitness.chartdata

import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.model.fitness.HeartRateHistory
import com.gartetro.keep.data.model.fitness.StepHistory
import com.gartetro.keep.data.model.fitness.WeightHistory
import com.gartetro.keep.domain.utils.BodyDataUtils
import com.gartetro.keep.featurebase.R

// rangeType: 1 = daily, 2 = weekly, 3 = monthly

fun buildStepData(stepHistory: StepHistory, rangeType: Int): ChartData? {
    // A history with no payload gives null, and the caller then skips notifying its listener.
    val entry = stepHistory.data ?: return null
    val chartData = ChartData()
    // The daily range gets only the total-and-goal summary, with no header and no points.
    if (1 == rangeType) {
        chartData.stepsSummary = ChartData.StepsSummary(entry.totalSteps, entry.goal)
    } else {
        val name = when (rangeType) {
            2 -> ResourceUtils.getString(R.string.intl_this_week)
            3 -> ResourceUtils.getString(R.string.intl_this_month)
            else -> ""
        }
        // The header value is the step total, a space, then the localized unit string.
        val value = "${entry.totalSteps} ${ResourceUtils.getString(R.string.steps_unit)}"
        chartData.summaryHeader = ChartData.SummaryHeader(name, value)
        entry.stepsData?.run {
            val points = mutableListOf<ChartData.DataPoint>()
            for (sample in this) {
                // Zero-step samples are dropped, so samples of 0, 1200 and 0 steps yield a single
                // point labelled "1200".
                if (sample.steps > 0) {
                    val dataPoint = ChartData.DataPoint(sample.steps.toString(), formatTime(sample.startTime, rangeType))
                    points.add(dataPoint)
                }
            }
            // If every sample is zero, points is left unset instead of becoming an empty list.
            if (points.isNotEmpty()) {
                chartData.points = points.toList()
            }
        }
    }

    return chartData
}

fun buildWeightData(weightHistory: WeightHistory, rangeType: Int): ChartData? {
    // A missing payload or weight list gives null.
    val record = weightHistory.data?.weightData ?: return null
    val imperial = BodyDataUtils.isImperial()
    val unit = if (imperial) "lbs" else "kg"
    val points = mutableListOf<ChartData.DataPoint>()
    for (item in record) {
        if (item.isValid) {
            val weight = item.weight
            // Imperial values come from weightValue through convertWeight, and metric values come
            // from weight through formatWeight. The unit follows with no space, so a value V reads
            // "Vkg".
            val weightDisplayValue: String = if (imperial) {
                BodyDataUtils.convertWeight(item.weightValue).toString()
            } else {
                BodyDataUtils.formatWeight(weight.toDouble())
            }
            val displayValue = "$weightDisplayValue$unit"
            val dataPoint = ChartData.DataPoint(displayValue, formatTime(item.startTime, rangeType))
            points.add(dataPoint)
        }
    }

    if (points.isNotEmpty()) {
        val chartData = ChartData()
        chartData.points = points.toList()
        val name = when (rangeType) {
            2 -> ResourceUtils.getString(R.string.intl_this_week)
            3 -> ResourceUtils.getString(R.string.intl_this_month)
            else -> ""
        }
        // The header shows the first valid record's display value in list order. The daily range
        // gets an empty name.
        val value = chartData.points!![0].value
        chartData.summaryHeader = ChartData.SummaryHeader(name, value)

        return chartData
    }

    // Null when no record passed the isValid check.
    return null
}

fun buildHeartRateData(heartRateHistory: HeartRateHistory, rangeType: Int): ChartData? {
    heartRateHistory.data
    return null
}

/**
 * Weekly points are labelled with the weekday. Daily, monthly and any other range use a two-digit
 * month and day separated by a slash.
 */
private fun formatTime(timestamp: Long, rangeType: Int): String {
    return if (2 == rangeType) {
        DateUtils.formatWeekday(timestamp)
    } else {
        DateUtils.format(timestamp, "MM/dd")
    }
}
