/*
 * Runs a schedule's settings screen, where the user can end the program, sync it to the calendar,
 * and start or cancel a sick leave. initView styles the end button for the current app, reads the
 * schedule id, loads the cached schedule detail, wires the click handlers, then creates the
 * ScheduleViewModel and observes its quit and cancel-leave results. The cached ScheduleDetailData
 * held in scheduleData is shared state: the sick-leave item and the calendar sync act only after
 * the cache callback has set it. A quit response finishes the activity, while a cancel-leave
 * response marks the calendar as synced, saves preferences and opens the plan.
 */
package com.gartetro.keep.plan.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.coins.reportEvent
import com.gartetro.keep.coins.CoinsEventType
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.TimeConvertUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.commonui.utils.PickerUtils
import com.gartetro.keep.commonui.view.SettingItem
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.picker.TwoWheelPicker
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity.ScheduleDetailData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.plan.activity.ScheduleSickLeaveActivity
import com.gartetro.keep.plan.download.DownloadItemHolder
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.workouts.schedule.ScheduleIdStore

class ScheduleSettingFragment : BaseFragment() {
    /**
     * Set from ScheduleIdStore in loadScheduleData, then sent with the quit request, so
     * loadScheduleData must run before any quit.
     */
    private lateinit var scheduleId: String
    private lateinit var viewModel: ScheduleViewModel
    /**
     * Stays null until the cache callback delivers data, so every reader treats null as "nothing
     * to act on yet".
     */
    private var scheduleData: ScheduleDetailData? = null

    override fun getLayoutId() = R.layout.fragment_schedule_setting

    companion object {
        /**
         * Fragment.instantiate attaches the bundle as the fragment's arguments.
         */
        fun create(context: Context, bundle: Bundle?): ScheduleSettingFragment {
            return Fragment.instantiate(
                context,
                ScheduleSettingFragment::class.java.name,
                bundle
            ) as ScheduleSettingFragment
        }
    }

    /**
     * Only the training, yoga and women apps restyle the end button; any other app keeps the
     * layout's default style.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        when (AppEnvironment.currentApp) {
            App.training -> requireView().findViewById<KeepButton>(R.id.btnEndProgram)
                .setButtonStyle(2)

            App.yoga -> requireView().findViewById<KeepButton>(R.id.btnEndProgram)
                .setButtonStyle(6)

            App.women -> requireView().findViewById<KeepButton>(R.id.btnEndProgram)
                .setButtonStyle(9)

            else -> {
            }
        }
        // viewModel is assigned later in observeViewModel, which is fine because the dialog
        // listeners that use it fire only on user clicks after initView returns.
        loadScheduleData()
        bindClickListeners()
        observeViewModel()
        DownloadItemHolder(requireView().findViewById(R.id.downloadItem)).loadCurrentTask()
    }

    private fun loadScheduleData() {
        // Read once per view creation, so a later change in ScheduleIdStore does not reach this
        // screen until its view is rebuilt.
        scheduleId = ScheduleIdStore.scheduleId

        // The coin event is reported each time this screen opens while the synced flag is set, as
        // well as right after a successful sync.
        if (PreferenceManager.scheduleProvider.isCalendarSynced) {
            requireView().findViewById<SettingItem>(R.id.itemSyncCalendar)
                .setSubText(getString(R.string.sync_calendar_done))
            // 日历同步成功，金币上报
            reportEvent(CoinsEventType.SYNC_CALENDER, activity)
        }

        // 缓存读取日程详情
        CacheStore.load("schedule_detail_$scheduleId",
            ScheduleDetailData::class.java,
            object : CacheStore.CacheCallback<ScheduleDetailData> {
                // Null data leaves scheduleData as it was, and non-null data replaces it and
                // refreshes the sick-leave label.
                override fun onLoaded(data: ScheduleDetailData?) {
                    // 更新本地保存的日程数据
                    data?.let {
                        scheduleData = it
                        updateSickLeaveItem()
                    }
                }

                // With no cache entry, scheduleData stays null, so the sick-leave item ignores
                // clicks and a picked sync time is dropped.
                override fun onNotFound() {

                }
            })
    }

    private fun bindClickListeners() {
        // The quit request is sent only from the dialog's main action, not from this click.
        requireView().findViewById<KeepButton>(R.id.btnEndProgram).setOnClickListener {
            showLeaveDialog()
        }

        requireView().findViewById<SettingItem>(R.id.itemSyncCalendar).setOnClickListener {
            // The time picker opens only from the permission success callback.
            PermissionUtils.requestCalendar(activity, object : PermissionUtils.PermissionCallback {
                override fun success() {
                    showSyncCalendarPicker()
                }
            })
        }
        requireView().findViewById<CustomTitleBarItem>(R.id.titleBarScheduleSetting).leftIcon.setOnClickListener {
            activity?.finish()
        }

        // Nothing happens while leaveInfo is null, and canLeave is checked before canCancel, so
        // when both hold the leave screen is launched.
        requireView().findViewById<SettingItem>(R.id.itemSickLeave).setOnClickListener {
            val leaveInfo = scheduleData?.leaveInfo

            leaveInfo?.apply {
                if (canLeave()) {
                    // 设置休息
                    ScheduleSickLeaveActivity.Launcher.launch(context!!, scheduleData!!)
                } else if (canCancel()) {
                    // 取消休息
                    val date = TimeConvertUtils.addDay(leaveInfo.leaveDate, leaveInfo.userLeaveDayCount)
                    showCancelLeaveDialog(date)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Both observers use the fragment as lifecycle owner, so they stop when it is destroyed.
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
        viewModel.getScheduleQuitData().asLiveData().observe(this,
            Observer<CommonResponse> {
                // Any quit response finishes the host activity, and its content is not read.
                activity?.finish()
            })

        viewModel.getScheduleCancelLeaveData().asLiveData().observe(this,
            Observer<CommonResponse> {
                // The flag is saved before routing so that the plan screen reads the updated
                // preference.
                PreferenceManager.scheduleProvider.isCalendarSynced = true
                PreferenceManager.scheduleProvider.save()

                context?.let { context ->
                    SchemaRouter.openPlan(context)
                }
            })
    }

    /**
     * The cache callback can arrive after the view is gone, so updateSickLeaveItem returns early
     * when the item view cannot be found.
     */
    private fun updateSickLeaveItem() {
        // the cached data may arrive after the view is gone
        view?.findViewById<SettingItem>(R.id.itemSickLeave) ?: return

        scheduleData?.leaveInfo?.apply {
            // canCancel wins over canLeave, and when neither holds the text is kept but turned
            // gray.
            if (canCancel()) {
                requireView().findViewById<SettingItem>(R.id.itemSickLeave)
                    .setMainText(getString(R.string.cancel_sick_leave))
            } else if (canLeave()) {
                requireView().findViewById<SettingItem>(R.id.itemSickLeave)
                    .setMainText(getString(R.string.sick_leave))
            } else {
                requireView().findViewById<SettingItem>(R.id.itemSickLeave).setMainTextColor(ResourceUtils.getColor(R.color.gray_aa))
            }
        }
    }

    private fun showSyncCalendarPicker() {
        // Once the calendar is synced, tapping the item again shows no picker.
        if (!PreferenceManager.scheduleProvider.isCalendarSynced) {
            AnalyticsTracker.trackEvent("plan_sync_calendar_click")
            PickerUtils.showTimePicker(
                context,
                R.string.choose_calendar_startTime,
                24,
                20,
                0,
                object : TwoWheelPicker.OnTwoValuesListener {
                    override fun onValuesSet(hour: String, minute: String) {
                        // The picked strings are parsed with toInt before they are passed to
                        // syncCalendar, and the choice is dropped while scheduleData is null.
                        scheduleData?.let {
                            ScheduleIdStore.syncCalendar(
                                scheduleData = it,
                                hour = hour.toInt(),
                                minute = minute.toInt(),
                                sync = true) {
                                // Runs only when syncCalendar calls its completion block, so the
                                // sync-done label, the tracking event and the coin report all
                                // follow a completed sync.
                                requireView().findViewById<SettingItem>(R.id.itemSyncCalendar)
                                    .setSubText(getString(R.string.sync_calendar_done))
                                AnalyticsTracker.trackEvent("plan_sync_calendar_success")

                                // 日历同步成功，金币上报
                                reportEvent(CoinsEventType.SYNC_CALENDER,
                                    activity)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Shows nothing when the fragment is detached, and the result of confirming arrives through
     * the cancel-leave observer, not here.
     */
    private fun showCancelLeaveDialog(date: String) {
        val context = getContext() ?: return
        CustomDialog.Builder(context)
            .contentTextBuilder(getString(R.string.cancel_sick_leave_tips, date))
            .mainActionTextBuilder(getString(R.string.intl_confirm))
            .secondaryActionTextBuilder(getString(R.string.intl_cancel))
            .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    viewModel.cancelLeave()
                }
            })
            .createDialog().show()
    }

    /**
     * Confirming starts the quit request, and the activity finishes later when the quit observer
     * fires.
     */
    private fun showLeaveDialog() {
        val context = getContext() ?: return
        CustomDialog.Builder(context)
            .titleRes(R.string.leave_title)
            .contentRes(R.string.leave_desc)
            .mainActionRes(R.string.confirm)
            .secondaryActionRes(R.string.cancel)
            .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    quitSchedule()
                }
            })
            .show()
    }

    /**
     * Sends the schedule id with a single quitMark entry set to "leave".
     */
    private fun quitSchedule() {
        val params = HashMap<String, String>()
        params["quitMark"] = "leave"
        viewModel.quitSchedule(scheduleId, params)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
