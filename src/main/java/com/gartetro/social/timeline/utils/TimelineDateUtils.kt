/*
 * Turns the UTC timestamp strings used by the timeline into a local, human-readable date, and
 * produces the current UTC time in that same wire format. Parsing and formatting are both
 * delegated to DateUtils.
 */
package com.gartetro.social.timeline.utils

import android.content.Context
import android.os.Build
import com.gartetro.keep.common.utils.DateUtils
import java.util.Locale

object TimelineDateUtils {
    fun formatTimelineDate(context: Context, date: String): String {
        val parseDate = DateUtils.parseDate(
                "yyyy-MM-dd'T'HH:mm:ss'Z'", date, DateUtils.utcZone)
        // If the string does not match the UTC pattern, parseDate yields null and the original
        // string is shown unchanged.
        return parseDate?.let { DateUtils.formatDate("HH:mm MMM dd,yyyy", parseDate, resolveLocale(context)) }
                ?: date
    }

    private fun resolveLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.resources.configuration.locales[0]
        else context.resources.configuration.locale
    }

    fun formatDefaultDate(): String {
        return DateUtils.formatTimeUsUtc("yyyy-MM-dd'T'HH:mm:ss'Z'")
    }
}
