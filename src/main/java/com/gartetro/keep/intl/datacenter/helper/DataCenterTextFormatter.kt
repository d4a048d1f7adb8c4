/*
 * Builds date labels for data-center chart periods and decides whether a row shows its year label.
 * formatShortDate and formatLongDate both call formatDate, which picks a layout from the config's
 * period type. formatDate reads the first time point for the day label and for one end of a week
 * range, and reads the second time point for the other end of the week. trimLeadingZero strips
 * zero padding from numeric month and day parts.
 */
package com.gartetro.keep.intl.datacenter.helper

import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.intl.datacenter.ui.DataCenterAdapter.SingleColumnViewHolder

import java.util.Calendar

object DataCenterTextFormatter {

    fun formatShortDate(config: DataCenterConfig, date: List<Long>): String {
        return formatDate(config, date, false)
    }

    fun bindYearLabel(config: DataCenterConfig, holder: SingleColumnViewHolder, content: StatsDetailContent) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = content.startTime

        val currentYear = calendar[Calendar.YEAR].toString()
        // The year shows only on the first row of a year: day 1 for days, day 2 for weeks, January
        // for months. Every other row and type gets empty text, so a recycled holder drops any old
        // year.
        val visible = when {
            config.isTypeDay() -> {
                calendar.get(Calendar.DAY_OF_YEAR) == 1
            }
            config.isTypeWeek() -> {
                calendar.get(Calendar.DAY_OF_YEAR) == 2
            }
            config.isTypeMonth() -> {
                calendar.get(Calendar.MONTH) == Calendar.JANUARY
            }
            else -> false
        }

        if (visible) {
            holder.year.text = currentYear
        } else {
            holder.year.text = ""
        }
    }

    fun formatLongDate(config: DataCenterConfig, timePoint: List<Long>): String {
        return formatDate(config, timePoint, true)
    }

    private fun formatDate(config: DataCenterConfig, timePoint: List<Long>, isFull: Boolean): String {
        // Any failure, such as an index error from an empty list, yields an empty label.
        try {
            val end = timePoint[0]
            val startDesc = if (isFull) DateUtils.formatTimeLocal("MMM", end) else trimLeadingZero(
                DateUtils.formatTimeUs("MM", end)
            )
            val endDesc = DateUtils.formatTimeLocal("MMM", end)
            val startDay = trimLeadingZero(DateUtils.formatTimeUs("dd", end))

            return when {
                config.isTypeDay() -> {
                    StringBuilder().apply {
                        // Example: MM "03" and dd "07" give "3/7" in short form, or the MMM month
                        // name, a space and "7" in full form.
                        if (isFull) append(endDesc).append(' ') else append(startDesc).append('/')
                        append(startDay)
                    }.toString()
                }
                config.isTypeWeek() -> {
                    // A week needs a second time point; a one-element list throws and falls
                    // through to the empty result.
                    val start = timePoint[1]
                    val startMonth = DateUtils.formatTimeLocal("MMM", start)
                    val startMonthNumber = trimLeadingZero(DateUtils.formatTimeUs("MM", start))
                    val endDay = trimLeadingZero(DateUtils.formatTimeUs("dd", start))
                    if (isFull)
                        "$endDesc $startDay - $startMonth $endDay"
                    else
                        "$startDesc/$startDay-$startMonthNumber/$endDay"
                }
                config.isTypeMonth() -> {
                    endDesc
                }
                else -> ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    // Drops the leading zero of a two-digit month or day.
    private fun trimLeadingZero(str: String): String {
        // Example: "05" becomes "5" via substring(1, 2), while "12" and an empty string fail the
        // check and are returned unchanged.
        return str.takeIf {
            str.startsWith("0")
        }?.substring(1, 2)
            ?: str
    }
}
