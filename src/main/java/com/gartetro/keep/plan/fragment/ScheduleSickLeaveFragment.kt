/*
 * Lets the user pick how many sick-leave days to take and submits that choice for the schedule
 * passed in its arguments. initView reads the ScheduleDetailData, builds the day options from its
 * leave info, shows the current choice, wires the listeners, then creates the ScheduleViewModel
 * and observes the leave result. The picker updates selectedDays and its label, and the button
 * sends selectedDays as an integer. A leave response sets the calendar-synced flag, saves
 * preferences and opens the plan.
 */
package com.gartetro.keep.plan.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.utils.PickerUtils
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.picker.SingleWheelPicker
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity.ScheduleDetailData
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity.SickLeaveData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.schema.SchemaRouter

class ScheduleSickLeaveFragment : BaseFragment() {
    private lateinit var viewModel: ScheduleViewModel
    private var scheduleData: ScheduleDetailData? = null
    private var sickLeaveData: SickLeaveData? = null
    /**
     * Picker options, filled once from maxLeaveDayCount; a count of 3 gives "1", "2" and "3", and
     * a count of 0 or less gives an empty list because 1..0 is empty.
     */
    private val leaveDays: MutableList<String> = ArrayList()
    /**
     * Kept as a string because the picker takes and returns strings, and it starts at "1" even
     * when leaveDays is empty.
     */
    private var selectedDays = "1"

    override fun getLayoutId() = R.layout.fragment_schedule_sick_leave

    companion object {
        fun create(context: Context, bundle: Bundle?): ScheduleSickLeaveFragment {
            return Fragment.instantiate(
                context,
                ScheduleSickLeaveFragment::class.java.name,
                bundle
            ) as ScheduleSickLeaveFragment
        }
    }

    /**
     * viewModel is assigned last, which works because the button that uses it reacts only to
     * clicks made after initView returns.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loadScheduleData()
        bindClickListeners()
        observeViewModel()
    }

    private fun loadScheduleData() {
        // Requires arguments holding a ScheduleDetailData under this key, because the !! and the
        // non-null cast throw when either is missing.
        val arguments = this.arguments!!
        scheduleData = arguments.getSerializable("intent.key.schedule.data")
            as ScheduleDetailData
        scheduleData?.let { scheduleData ->
            sickLeaveData = scheduleData.leaveInfo
            // With no leaveInfo the list stays empty and the picker has no options.
            sickLeaveData?.let { leaveInfo ->
                for (i in 1..leaveInfo.maxLeaveDayCount) {
                    leaveDays.add(i.toString())
                }
            }
            // Shows the default of one day before the user opens the picker.
            requireView().findViewById<TextView>(R.id.textSickLeaveDays)
                .setText(getString(R.string.days_count, selectedDays))
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<CustomTitleBarItem>(R.id.titleBarScheduleSickLeave).leftIcon.setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<KeepButton>(R.id.btnSickLeave)
            .setOnClickListener {
                // Sends the current choice, which is the default "1" if the picker was never used.
                viewModel.leaveSchedule(selectedDays.toInt())
            }

        requireView().findViewById<TextView>(R.id.textSickLeaveDays)
            .setOnClickListener {
                showDayPicker()
            }

        // Only these three apps restyle the button, and any other app keeps the default style.
        when (AppEnvironment.currentApp) {
            App.training ->
                requireView().findViewById<KeepButton>(R.id.btnSickLeave).setButtonStyle(2)
            App.yoga ->
                requireView().findViewById<KeepButton>(R.id.btnSickLeave).setButtonStyle(6)
            App.women ->
                requireView().findViewById<KeepButton>(R.id.btnSickLeave).setButtonStyle(9)
            else -> {
            }
        }
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)

        viewModel.getScheduleLeaveData().asLiveData().observe(
            this,
            Observer<CommonResponse> {
                // The flag is saved before routing, as on the settings screen's cancel-leave
                // result.
                PreferenceManager.scheduleProvider.isCalendarSynced = true
                PreferenceManager.scheduleProvider.save()

                context?.let { context ->
                    SchemaRouter.openPlan(context)
                }
            })
    }

    private fun showDayPicker() {
        // Opens on the current selection with leaveDays as the options and the day string as the
        // unit label.
        PickerUtils.createPicker(context,
            getString(R.string.sick_leave),
            selectedDays,
            leaveDays,
            getString(R.string.intl_day),
            object : SingleWheelPicker.OnSingleValueListener {
                override fun onValueSet(value: String) {
                    // Updating the field and the label together keeps the button's value equal to
                    // what is shown.
                    selectedDays = value
                    requireView().findViewById<TextView>(R.id.textSickLeaveDays)
                        .setText(getString(R.string.days_count, selectedDays))
                }
            })
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
