package com.gartetro.keep.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Dates as the profile shows and sends them.
 */
object DurationUtils {

    /** The time now, in milliseconds. */
    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun currentTimestamp(): Long = currentTime()

    private val birthdayForms = listOf("dd MMMM yyyy", "dd MMM yyyy", "yyyy-MM-dd")

    /**
     * A birthday in the profile's form, "01 July 1990" (the month as the birthday picker names it),
     * from that form, the short month name form ("01 Jul 1990") or "1990-07-01"; any other text is
     * returned as it is.
     */
    @JvmStatic
    fun formatBirthday(birthday: String): String {
        for (form in birthdayForms) {
            try {
                val format = SimpleDateFormat(form, Locale.ENGLISH).apply { isLenient = false }
                return SimpleDateFormat(birthdayForms[0], Locale.ENGLISH).format(format.parse(birthday)!!)
            } catch (e: ParseException) {
                // try the next form
            }
        }
        return birthday
    }

    /** The moment as the training log sends it, e.g. "2026-12-16T21:30:05.120Z" (UTC). */
    @JvmStatic
    fun getCurrentTime(): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
                    .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date())

    /** Whole minutes, rounded up: 61 seconds count as 2 minutes. */
    @JvmStatic
    fun secondsToMinutes(seconds: Int): Int = (seconds + 59) / 60
}
