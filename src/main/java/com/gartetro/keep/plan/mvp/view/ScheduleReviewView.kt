/*
 * Builds the plan review panel with a level row and a week-count row, and sets the start date to
 * today. Each row is an inflated ScheduleReviewItemView. Tapping the start date opens a date
 * picker. The chosen date goes back through setDate, which stores it in the year, month and day
 * fields, displays it and saves it through PlanHelper. setup must run once after inflation,
 * because it adds the rows and the click listener; calling it again adds a second pair of rows.
 */
package com.gartetro.keep.plan.mvp.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.helper.PlanHelper
import com.gartetro.keep.plan.mvp.model.TitleSubtitleModel
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.layout_schedule_create_review.view.*

import java.util.Calendar

class ScheduleReviewView : LinearLayout, ViewProvider {

    private var year = 0
    private var month = 0
    private var day = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setup() {
        val calendar = Calendar.getInstance()
        setDate(calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.MONTH], calendar[Calendar.YEAR])
        val titleSubtitleModels = mutableListOf<TitleSubtitleModel>()
        TitleSubtitleModel().let {
            it.title = context.getString(R.string.intl_level) + "："
            it.subtitle = PlanHelper.getLevelText()
            titleSubtitleModels.add(it)
        }
        TitleSubtitleModel().let {
            it.title = context.getString(R.string.time_length) + "："
            it.subtitle = context.getString(R.string.reward_weeks, PlanHelper.getWeekCount().toString())
            titleSubtitleModels.add(it)
        }

        for (model in titleSubtitleModels) {
            val view = ScheduleReviewItemView.inflate(context)
            view.bindModel(model)
            layoutCreateItemWrapper.addView(view)
        }
        textCreateStartDate.setOnClickListener { showDatePicker() }
    }

    private fun showDatePicker() {
        // The picker opens on the last date stored by setDate and receives the values unchanged.
        // Its callback feeds monthOfYear back into setDate, so the month keeps the zero-based
        // numbering of Calendar.MONTH both ways.
        val datePickerDialog = DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { datePickerDialog, year, monthOfYear, dayOfMonth -> setDate(dayOfMonth, monthOfYear, year) }, year, month, day)
        // Selectable range: from now up to seven days ahead
        val nowCalendar = Calendar.getInstance()
        // One second is taken off the current time so that today is still selectable while earlier
        // days are disabled.
        nowCalendar.timeInMillis = System.currentTimeMillis() - 1000
        datePickerDialog.setMinDate(nowCalendar)
        val maxCalendar = Calendar.getInstance()
        // The maximum is the current moment plus seven calendar days. For example, if today is the
        // 10th, the last selectable day is the 17th.
        maxCalendar.add(Calendar.DAY_OF_MONTH, 7)
        datePickerDialog.setMaxDate(maxCalendar)
        // The view's context must be a FragmentActivity; any other context throws
        // ClassCastException here.
        datePickerDialog.show((context as FragmentActivity).supportFragmentManager, "")
    }

    @SuppressLint("SetTextI18n")
    private fun setDate(day: Int, month: Int, year: Int) {
        this.year = year
        this.month = month
        this.day = day
        val calendar = Calendar.getInstance()
        // Only year, month and day are replaced. The current hour, minute and second stay, so the
        // saved timestamp carries the time of day at which setDate runs.
        calendar[year, month] = day
        val timeInMillis = calendar.timeInMillis
        textCreateStartDate.text = DateUtils.formatTimeLocal("EEE, dd MMM", timeInMillis)
        // Every call saves the date, including the default call from setup. Just showing the panel
        // therefore stores today as the start date.
        PlanHelper.saveStartDate(timeInMillis)
    }

    override fun getView() = this

    companion object Factory {
        fun inflate(context: Context?): ScheduleReviewView {
            return ViewUtils.inflate(context, R.layout.layout_schedule_create_review) as ScheduleReviewView
        }
    }
}
