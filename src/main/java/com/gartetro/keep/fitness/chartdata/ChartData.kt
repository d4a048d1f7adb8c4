package com.gartetro.keep.fitness.chartdata

/**
 * What a chart page shows beside its chart: the steps summary (day), or a header with the
 * period's total and the points as items.
 */
class ChartData {
    var stepsSummary: StepsSummary? = null
    var summaryHeader: SummaryHeader? = null
    var points: List<DataPoint>? = null

    /** The points as summary items, newest first. */
    val summaryItems: List<SummaryItem>?
        get() = points?.reversed()?.map { SummaryItem(it.label, it.value) }

    class StepsSummary(val steps: Int, val goal: Int) {
        val tips: String
            get() = if (goal in 1..steps) "\u2714" else ""
    }

    class SummaryHeader(val label: String, val value: String)

    class SummaryItem(val label: String, val value: String)

    class DataPoint(val value: String, val label: String)
}
