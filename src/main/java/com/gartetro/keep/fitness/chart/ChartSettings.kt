package com.gartetro.keep.fitness.chart

import android.graphics.Color
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.featurebase.R
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * The charts' look per app: background and bar colour, and the value axis labels.
 */
object ChartSettings {

    fun getBackgroundRes(): Int = if (AppEnvironment.isYoga) R.drawable.bg_yoga_green_gradient else R.drawable.bg_purple_gradient

    fun barColor(): Int = Color.parseColor(if (AppEnvironment.isYoga) "#A6F0D9" else "#8CEAFF")

    /** Whole numbers with thousands separators; 0 is left out so the axis starts clean. */
    fun leftAxisFormatter() = IAxisValueFormatter { value, _ ->
        if (value <= 0f) "" else FormatUtils.formatThousands(value.toInt())
    }
}
