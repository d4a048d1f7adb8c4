/*
 * Gathers helpers around one object: date formatting and parsing built on SimpleDateFormat,
 * relative-time text from string resources, week arithmetic where Monday starts the week, and
 * keyboard, fragment and background-thread helpers. Most formatters funnel into formatDate, which
 * builds a new SimpleDateFormat per call and yields an empty string for a null date or any
 * failure. Parsing runs through the three-argument parseDate with the US locale and returns null
 * on failure. The week helpers share calendarOf and weekStart, which use the device's default
 * calendar and time zone.
 */
package com.gartetro.keep.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import com.gartetro.component.CommonComponent
import com.gartetro.keep.common.ContextUtils
import com.gartetro.keep.common.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

object DateUtils {
    /**
     * A shared UTC zone used by formatTimeUsUtc, formatMinutesSeconds and the two-argument
     * parseDate.
     */
    val utcZone: TimeZone = TimeZone.getTimeZone("UTC")

    val usLocale: Locale = Locale.US

    /**
     * 获取当前语言类型
     */
    val defaultLocale: Locale
        get() = Locale.getDefault()

    private val dateFormatHolder = DateFormatHolder()

    /**
     * A cached pool: each execute reuses an idle thread or starts a new one, so tasks run in no
     * fixed order relative to each other.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * 在后台线程执行任务
     */
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    /**
     * 配置中的首选语言
     */
    fun getLocale(configuration: Configuration): Locale? {
        // From API 24 (N), Configuration holds a LocaleList whose first entry is the top
        // preference; older versions only have the single deprecated locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0]
        } else {
            configuration.locale
        }
    }

    fun getActivity(context: Context?): Activity? {
        return context?.let { ContextUtils.findActivity(it) }
    }

    fun showKeyboard(view: View) {
        // The as? cast yields null when the service is not an InputMethodManager, so the call is
        // skipped instead of throwing.
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 页面销毁时收起输入法，并让 view 放弃焦点
     */
    fun release(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /**
     * 使用美国语言格式化本地时区时间
     */
    fun formatTimeUs(pattern: String, timeMs: Long): String {
        return formatTimeIn(pattern, timeMs, usLocale)
    }

    /**
     * 格式化本地时间
     */
    fun formatTimeLocal(pattern: String, timeMs: Long): String {
        return formatTimeIn(pattern, timeMs)
    }

    /**
     * 格式化UTC时间
     */
    fun formatTimeUsUtc(pattern: String, timeMs: Long = System.currentTimeMillis()): String {
        // The default timeMs makes formatTimeUsUtc(pattern) format the current instant; for
        // example, "HH:mm" at 1000 ms after the epoch gives 00:00.
        return formatTimeIn(pattern, timeMs, locale = usLocale, timeZone = utcZone)
    }

    /**
     * 格式化指定语言及时区时间
     */
    fun formatTimeIn(
        pattern: String,
        timeMs: Long = System.currentTimeMillis(),
        locale: Locale = Locale.getDefault(),
        timeZone: TimeZone = TimeZone.getDefault()
    ) = formatDate(pattern, Date(timeMs), locale, timeZone)

    /**
     * 格式化 Date 类型时间
     */
    fun formatDate(
        pattern: String,
        date: Date?,
        locale: Locale = Locale.getDefault(),
        timeZone: TimeZone = TimeZone.getDefault()
    ) = try {
        // date?.let gives null for a null date, and the catch gives null for a bad pattern. The
        // trailing elvis turns both into an empty string. A fresh SimpleDateFormat per call means
        // no formatter instance is shared between threads.
        date?.let {
            SimpleDateFormat(pattern, locale).also { sdf ->
                sdf.timeZone = timeZone
            }.format(it)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } ?: ""

    /**
     * 相对时间，为空时显示 --:--
     */
    fun formatClockTime(date: Date?): String {
        val time = date?.let {
            formatRelativeTime(date.time)
        } ?: ""

        // A null date arrives here as an empty string and shows --:--. A non-null date also shows
        // --:-- when getString finds no app context and returns an empty string.
        return if (TextUtils.isEmpty(time))
            "--:--"
        else
            time
    }

    /**
     * 相对时间
     */
    fun formatRelativeTime(timeMs: Long): String {
        // Elapsed whole seconds, truncated toward zero. A future timeMs gives a negative delta and
        // so falls into just-now.
        val secondsDelta = (Date().time - timeMs) / 1000
        val relativeTxt: String

        if (secondsDelta < 60) {
            relativeTxt = getString(R.string.just_now)
        } else if (secondsDelta < 3600) {
            // For example, 150 s gives 150/60 = 2 minutes and 7200 s gives 2 hours. From 86400 s
            // (one day) on, an absolute local date and time is shown instead.
            relativeTxt = getString(R.string.minutes_ago_format, (secondsDelta / 60).toInt())
        } else if (secondsDelta < 86400) {
            relativeTxt = getString(R.string.hours_ago_format, (secondsDelta / 3600).toInt())
        } else {
            relativeTxt = formatTimeLocal("yyyy/MM/dd HH:mm", timeMs)
        }
        return relativeTxt
    }

    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String {
        // Returns an empty string when getAppContext() returns null, so callers get text instead
        // of an exception.
        return CommonComponent.getAppContext()?.getString(resId, *formatArgs) ?: ""
    }

    /**
     * 使用美国语言解析 UTC 时间
     */
    fun parseDate(pattern: String, timeString: String): Date? {
        // Uses UTC and the US locale; returns null when the text doesn't match the pattern.
        return parseDate(pattern, timeString, utcZone)
    }

    /**
     * 解析指定时区时间
     */
    fun parseDate(
        pattern: String,
        timeString: String,
        timeZone: TimeZone
    ) = try {
        // The US locale makes month and weekday names in the pattern match English text whatever
        // the device language is.
        SimpleDateFormat(pattern, usLocale).also {
            it.timeZone = timeZone
        }.parse(timeString)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * 解析指定时区时间
     */
    fun parseCalendar(
        pattern: String,
        timeString: String,
        timeZone: TimeZone
    ) = try {
        Calendar.getInstance().also {
            // parseDate returns null instead of throwing, and assigning null to Calendar.time
            // throws, so this catch is what turns a failed parse into null. The calendar then
            // reports fields in the default time zone, not in timeZone.
            it.time = parseDate(pattern, timeString, timeZone)
        }
    } catch (e: Exception) {
        null
    }

    fun convertDateFormat(timeString: String, patternFrom: String, localeFrom: Locale, patternTo: String, localeTo: Locale): String =
        try {
            val dateFormatter = SimpleDateFormat(patternTo, localeTo)
            val dateParser = SimpleDateFormat(patternFrom, localeFrom)
            // Both formatters use the default time zone, so the parsed instant is re-rendered
            // unchanged. A parse failure or an invalid pattern returns an empty string.
            dateFormatter.format(dateParser.parse(timeString))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    fun convertDateFormatLocal(timeString: String, patternFrom: String, patternTo: String) =
        convertDateFormat(timeString, patternFrom, Locale.getDefault(), patternTo, Locale.getDefault())

    fun convertDateFormat(timeString: String, patternFrom: String, patternTo: String) =
        convertDateFormat(timeString, patternFrom, usLocale, patternTo, usLocale)

    fun getMaxDayOfMonth(year: Int, @IntRange(from = 1, to = 12) month: Int): Int {
        // Calendar months are 0-based, hence month - 1. getActualMaximum gives 28 or 29 for month
        // 2 depending on the leap year, and 30 or 31 otherwise.
        return GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获得月份的日期
     */
    fun getDayStrings(year: Int, @IntRange(from = 1, to = 12) month: Int): List<String> {
        val days = arrayListOf<String>()
        val maxDay = getMaxDayOfMonth(year, month)
        for (day in 1..maxDay)
            // Zero-padded strings from 01 up to the month's length; for example, month 4 gives 30
            // entries.
            days.add(formatTwoDigits(day))
        return days
    }

    /**
     * 获取月份的名字
     */
    fun getMonthNames(): Array<String> {
        val symbols = DateFormatSymbols.getInstance(Locale.getDefault())
        // DateFormatSymbols.months has 13 entries, the last being empty for the Gregorian
        // calendar, so callers wanting twelve names must drop it.
        return symbols.months
    }

    /**
     * 格式化为2位数
     */
    fun formatTwoDigits(value: Int) = String.format(usLocale, "%02d", value)

    /**
     * 格式化毫秒为 xx:xx (UTC 时区的分钟:秒)
     */
    fun formatMinutesSeconds(timeMs: Long) = formatDate("mm:ss", Date(timeMs), usLocale, utcZone)

    /** A fitness date key, e.g. 2026-12-16 (local time). */
    fun toDateString(timeMs: Long) = formatDate("yyyy-MM-dd", Date(timeMs), usLocale)

    /**
     * Both overloads use the default locale and time zone, and take their arguments in the reverse
     * order of formatDate(pattern, date).
     */
    fun format(timeMs: Long, pattern: String) = formatDate(pattern, Date(timeMs))

    fun formatDate(timeMs: Long, pattern: String) = formatDate(pattern, Date(timeMs))

    /**
     * Same result as toDateString: yyyy-MM-dd in the local zone with the US locale.
     */
    fun formatTimestamp(timeMs: Long) = toDateString(timeMs)

    /** A day of the fitness charts, e.g. 2026/12/16. */
    fun formatDay(timeMs: Long) = formatDate("yyyy/MM/dd", Date(timeMs), usLocale)

    fun formatMonth(timeMs: Long) = formatDate("yyyy/MM", Date(timeMs), usLocale)

    /** The first day (Monday) of the week holding timeMs, in pattern. */
    fun formatWeek(timeMs: Long, pattern: String, locale: Locale) = formatDate(pattern, Date(weekStart(timeMs)), locale)

    /**
     * Monday of the week as MM/dd, with the default locale and local zone.
     */
    fun formatWeekStart(timeMs: Long) = formatDate("MM/dd", Date(weekStart(timeMs)))

    /**
     * Six days after Monday is the same week's Sunday. Adding to DAY_OF_YEAR rolls correctly
     * across month and year ends.
     */
    fun formatWeekEnd(timeMs: Long) = formatDate("MM/dd", calendarOf(weekStart(timeMs)).apply { add(Calendar.DAY_OF_YEAR, 6) }.time)

    /**
     * The abbreviated weekday name in the default locale.
     */
    fun formatWeekday(timeMs: Long) = formatDate("EEE", Date(timeMs))

    private fun calendarOf(timeMs: Long) = Calendar.getInstance().apply { timeInMillis = timeMs }

    private fun weekStart(timeMs: Long) = calendarOf(timeMs).apply {
        // Steps back to Monday: dayOfWeekToIndex gives the days since Monday. For example,
        // Calendar.SUNDAY (1) maps to (1+5)%7 = 6, so Sunday goes back six days, and Wednesday (4)
        // maps to 2. The lines below then cut the time to local midnight.
        add(Calendar.DAY_OF_YEAR, -dayOfWeekToIndex(get(Calendar.DAY_OF_WEEK)))
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun getHourOfDay(timeMs: Long) = calendarOf(timeMs).get(Calendar.HOUR_OF_DAY)

    /**
     * Returns Calendar's values, Sunday 1 through Saturday 7; use dayOfWeekToIndex for chart
     * columns.
     */
    fun getDayOfWeek(timeMs: Long) = calendarOf(timeMs).get(Calendar.DAY_OF_WEEK)

    fun getDayOfMonth(timeMs: Long) = calendarOf(timeMs).get(Calendar.DAY_OF_MONTH)

    /** Calendar's day of week to the chart's column: Monday 0 ... Sunday 6. */
    fun dayOfWeekToIndex(dayOfWeek: Int) = (dayOfWeek + 5) % 7

    /** Adds the fragments to the container, all hidden; showFragment shows one. */
    fun addFragments(host: Fragment, containerId: Int, fragments: List<Fragment>) {
        val transaction = host.childFragmentManager.beginTransaction()
        // Each fragment is added and hidden in the same transaction, so none appears before the
        // caller shows one.
        fragments.forEach { transaction.add(containerId, it).hide(it) }
        // commitNow runs synchronously, so the fragments are attached when this returns and
        // showFragment can follow at once. It throws if the host has already saved its state.
        transaction.commitNow()
    }

    fun showFragment(host: Fragment, fragment: Fragment) {
        // commit is queued on the main thread rather than applied at once, and throws if state has
        // already been saved.
        host.childFragmentManager.beginTransaction().show(fragment).commit()
    }

    fun hideFragment(host: Fragment, fragment: Fragment) {
        host.childFragmentManager.beginTransaction().hide(fragment).commit()
    }

    /**
     * ThreadLocal gives each thread its own SimpleDateFormat, built by initialValue on that
     * thread's first get().
     */
    private class DateFormatHolder : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return createFormat()
        }

        protected fun createFormat() = SimpleDateFormat("yyyy/MM/dd", usLocale)
    }
}
