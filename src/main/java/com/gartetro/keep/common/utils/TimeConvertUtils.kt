package com.gartetro.keep.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dates of the server's schedules, given as "yyyy-MM-dd", turned into the texts the plan pages show.
 */
object TimeConvertUtils {

    private const val YMD = "yyyy-MM-dd"

    /**
     * The day of the month: "2026-12-16" gives "16".
     */
    @JvmStatic
    fun getShortDate(date: String): String {
        return SimpleDateFormat("d", Locale.getDefault()).format(parse(date))
    }

    /**
     * The short name of the weekday in the user's language: "2026-12-16" gives "Wed".
     */
    @JvmStatic
    fun convertYMDToWeek(date: String): String {
        return SimpleDateFormat("EEE", Locale.getDefault()).format(parse(date))
    }

    /**
     * The date days later, in the same form: "2026-12-30" and 3 give "2027-01-02".
     */
    @JvmStatic
    fun addDay(date: String, days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = parse(date)
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat(YMD, Locale.US).format(calendar.time)
    }

    private fun parse(date: String) = SimpleDateFormat(YMD, Locale.US).parse(date)!!
}
