package com.gartetro.keep.commonui.widget

import android.app.DatePickerDialog
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A date picker opened at the given day; the chosen day is reported as "yyyy-MM-dd", as the time
 * in milliseconds of its start and as year, month (1 to 12) and day.
 */
class DatePickerPanel(
        private val context: Context,
        private val listener: OnDateSelectedListener,
        private val initial: Calendar
) {

    interface OnDateSelectedListener {
        fun onDateSet(dateString: String, dateMillis: Long, year: Int, month: Int, day: Int)
    }

    fun show() {
        val dialog = DatePickerDialog(context, { _, year, monthOfYear, dayOfMonth ->
            val picked = Calendar.getInstance().apply {
                clear()
                set(year, monthOfYear, dayOfMonth)
            }
            val dateString = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked.time)
            listener.onDateSet(dateString, picked.timeInMillis, year, monthOfYear + 1, dayOfMonth)
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }
}
