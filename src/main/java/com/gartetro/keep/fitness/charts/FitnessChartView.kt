/*
 * Creates one fitness chart inside a container and fetches the data it shows. The constructor
 * picks a bar chart for steps and a line chart for other types, and adds it to the container so
 * that it fills it. It also derives the range key and date text sent to the service from range and
 * timestamp. loadData sends the request for the chart's type; on success it draws the points
 * through the steps or weight binder and passes converted ChartData with the timestamp to the
 * listener. Pending calls are kept in fields so cancelRequests can stop them, and clearChart
 * empties the chart.
 */
package com.gartetro.keep.fitness.charts

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.fitness.HeartRateHistory
import com.gartetro.keep.data.model.fitness.StepHistory
import com.gartetro.keep.data.model.fitness.WeightHistory
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitness.FitnessChartType
import com.gartetro.keep.fitness.chart.BarChart
import com.gartetro.keep.fitness.chartdata.ChartData
import com.gartetro.keep.fitness.chartdata.buildHeartRateData
import com.gartetro.keep.fitness.chartdata.buildStepData
import com.gartetro.keep.fitness.chartdata.buildWeightData
import retrofit2.Call

class FitnessChartView(container: ViewGroup, private val chartType: FitnessChartType,
                       private val range : Int, private val timestamp: Long) {

    /**
     * Computed once in init from range and timestamp, and sent as the date argument of every
     * request.
     */
    private val dateText: String
    private val rangeKey: String

    /**
     * Each loadData call overwrites the field for its type, so only the latest request of that
     * type can be cancelled.
     */
    private var stepsCall: Call<StepHistory>? = null
    private var weightCall: Call<WeightHistory>? = null
    private var heartRateCall: Call<HeartRateHistory>? = null

    /**
     * The callbacks cast this view to BarChart for steps and to LineChart for weight, matching the
     * choice made here.
     */
    val chartView: View = if (FitnessChartType.STEPS == chartType) BarChart(container.context, true) else LineChart(container.context)
    /**
     * Must be set before the response arrives to receive it; while it is null, results are only
     * drawn on the chart.
     */
    var onFitnessDataChangeListener: OnFitnessDataChangeListener? = null

    init {
        // range: 1 = daily, 2 = weekly, 3 = monthly
        rangeKey = when (range) {
            // Any range other than 1 or 2 maps to "monthly".
            1 -> "daily"
            2 -> "weekly"
            else -> "monthly"
        }
        (chartView as BarLineChartBase<*>).run {
            // This text is shown while the chart holds no data, such as before a response or after
            // clearChart.
            this.setNoDataText(container.context.getString(R.string.no_activity_info))
            this.setNoDataTextColor(Color.parseColor("#FFFFFF"))
        }

        // addView gives the chart default layout params, so width and height can only be set after
        // this call.
        container.addView(chartView)
        chartView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        chartView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        // formatDate reads range and timestamp, which are already set as constructor properties.
        dateText = formatDate()
    }

    /**
     * Requests are asynchronous, and results are handled only in the onSuccess callbacks below.
     */
    fun loadData() {
        val fitnessService = RestDataSource.fitnessService
        when (chartType) {
            FitnessChartType.WEIGHT -> {
                weightCall = fitnessService.getWeightHistory(rangeKey, dateText)
                weightCall?.enqueue(object: ResponseCallback<WeightHistory>() {
                    override fun onSuccess(t: WeightHistory?) {
                        if (t != null) {
                            val list = t.data
                            val weightList = list?.weightData
                            if (weightList != null) {
                                // A new binder is made for each response and draws onto the shared
                                // chartView.
                                WeightLineChart(chartView as LineChart, range, timestamp).bindWeight(weightList)
                            }

                            val chartData = buildWeightData(t, range)
                            if (chartData != null) {
                                onFitnessDataChangeListener?.onDataChanged(timestamp, chartData)
                            }
                        }
                    }
                })
            }
            FitnessChartType.HEART_RATE -> {
                heartRateCall = fitnessService.getHeartRateHistory(rangeKey, dateText)
                heartRateCall?.enqueue(object: ResponseCallback<HeartRateHistory>() {
                    override fun onSuccess(t: HeartRateHistory?) {
                        if (t != null) {
                            val chartData = buildHeartRateData(t, range)
                            if (chartData != null) {
                                onFitnessDataChangeListener?.onDataChanged(timestamp, chartData)
                            }
                        }
                    }
                })
            }
            else -> {
                // Steps requests go through this remaining branch.
                stepsCall = fitnessService.getStepsHistory(rangeKey, dateText)
                stepsCall?.enqueue(object: ResponseCallback<StepHistory>() {
                    override fun onSuccess(t: StepHistory?) {
                        if (t != null) {
                            val list = t.data
                            val stepsData = list?.stepsData
                            if (stepsData != null) {
                                // data cannot be null here, because stepsData was just read from
                                // it.
                                StepsBarChart(chartView as BarChart, range, timestamp).bindSteps(stepsData, t.data!!.goal)
                            }
                            // The listener is told even when no bars were drawn, for example for a
                            // daily summary with only total and goal.
                            val chartData = buildStepData(t, range)
                            if (chartData != null) {
                                onFitnessDataChangeListener?.onDataChanged(timestamp, chartData)
                            }
                        }
                    }
                })
            }
        }
    }

    private fun formatDate(): String {
        return when (range) {
            // Weekly dates use the "yyyyMMdd" pattern with a US locale. Daily and any other range
            // fall through to formatDay.
            2 -> DateUtils.formatWeek(timestamp, "yyyyMMdd", DateUtils.usLocale)
            3 -> DateUtils.formatMonth(timestamp)
            else -> DateUtils.formatDay(timestamp)
        }
    }

    /**
     * Removing the data makes the chart show its no-data text again.
     */
    fun clearChart() {
        (chartView as Chart<*>).clear()
    }

    /*
    * Cancel all pending requests.
    */
    fun cancelRequests() {
        // Calls that were never made are null and are skipped.
        heartRateCall?.cancel()
        weightCall?.cancel()
        stepsCall?.cancel()
    }



    /**
     * Receives the timestamp this view was built with, together with the converted data.
     */
    interface OnFitnessDataChangeListener {
        fun onDataChanged(timestamp: Long, data: ChartData)
    }
}
