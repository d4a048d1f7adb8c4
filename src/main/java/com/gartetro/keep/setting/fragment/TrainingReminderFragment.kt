/*
 * Shows the training reminder settings and keeps them in step with the saved alarm. Each resume
 * reloads the alarm and refreshes the repeat text and time rows. Tapping the time row opens a
 * picker whose first result updates the alarm's trigger time, hour and minute, schedules it, and
 * redraws the rows. The switch stores the enabled flag in the local push config and reschedules.
 * Until the first resume loads an alarm, the rows stay unfilled and the time row does nothing.
 */
package com.gartetro.keep.setting.fragment

import android.os.Bundle
import android.view.View
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.utils.PickerUtils
import com.gartetro.keep.commonui.view.SettingItem
import com.gartetro.keep.commonui.view.SettingItemSwitch
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.picker.TwoWheelPicker
import com.gartetro.keep.data.model.config.AlarmEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.utils.AlarmUtils
import com.gartetro.keep.setting.activity.PushMessageDetailActivity
import com.gartetro.keep.utils.ActivityNavigator
import java.util.Calendar

@Route("keepintl://training_reminder")
@Page
class TrainingReminderFragment : LazyFragment() {

    /**
     * Stays null until onResume loads it, and both refreshAlarmViews and showTimePicker skip their
     * work while it is null.
     */
    private var alarm: AlarmEntity? = null
    // Set once a picked time has been applied; reset each time the picker is opened.
    private var timePicking = false

    override fun loadData() {
        // Opens the repeat-day screen, whose choice shows up as this row's sub text after the
        // reload in onResume.
        requireView().findViewById<SettingItem>(R.id.itemRegularRemind).setOnClickListener {
            ActivityNavigator.startActivity(activity!!, PushMessageDetailActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so changes made on the screen opened from the regular reminder
        // row show once the user comes back.
        alarm = AlarmUtils.loadAlarm(context)
        refreshAlarmViews()
    }

    private fun refreshAlarmViews() {
        alarm?.let { alarm ->
            requireView().findViewById<SettingItem>(R.id.itemRegularRemind).subText = AlarmUtils.getRepeatText(alarm)
            requireView().findViewById<SettingItem>(R.id.itemTrainingPushTime).mainText = alarm.textTime
        }
    }

    override fun initView(contentView: View, bundle: Bundle?) {
        requireView().findViewById<SettingItem>(R.id.itemTrainingPushTime).setOnClickListener {
            timePicking = false
            showTimePicker()
        }
        requireView().findViewById<SettingItemSwitch>(R.id.itemTrainingReminder).switchChecked =
            PreferenceManager.localPushConfigProvider.isEnabled()
        requireView().findViewById<SettingItemSwitch>(R.id.itemTrainingReminder).setOnCheckedChangeListener(SwitchCheckedListener())
        requireView().findViewById<CustomTitleBarItem>(R.id.titleBarItem).leftIcon.setOnClickListener {
            activity?.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_train_push_setting
    }

    private fun showTimePicker() {
        alarm?.let { alarm ->
            PickerUtils.showTimePicker(context, R.string.empty, 24, alarm.hour, alarm.minute, object : TwoWheelPicker.OnTwoValuesListener {
                override fun onValuesSet(hour: String, minute: String) {
                    // Only the first result after the picker opens is applied, and any later ones
                    // are ignored until the row is tapped again.
                    if (!timePicking) {
                        // The trigger time uses today's date with the picked time and zeroed
                        // seconds. For example, "07" and "30" give today at 07:30:00.000, even if
                        // that moment has already passed.
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour))
                        calendar.set(Calendar.MINUTE, Integer.valueOf(minute))
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MILLISECOND, 0)
                        alarm.triggerTime = calendar.timeInMillis
                        alarm.hour = Integer.valueOf(hour)
                        alarm.minute = Integer.valueOf(minute)
                        requireView().findViewById<SettingItem>(R.id.itemTrainingPushTime).mainText = alarm.textTime
                        timePicking = true
                        // The alarm is scheduled from the fragment's property. The rows are then
                        // redrawn from it.
                        AlarmUtils.scheduleAlarm(context, this@TrainingReminderFragment.alarm)
                        AnalyticsTracker.trackEvent("reminder_change")
                        refreshAlarmViews()
                    }
                }
            })
        }
    }

    /** Turns training reminders on or off: the saved reminder's alarm is set or cancelled. */
    private inner class SwitchCheckedListener : SettingItemSwitch.OnCheckedChangeListener {
        override fun onCheckedChanged(itemSwitchView: SettingItemSwitch, enabled: Boolean) {
            // The enabled flag is set and saved before scheduleAlarm is called without an alarm
            // argument.
            PreferenceManager.localPushConfigProvider.setEnabled(enabled)
            PreferenceManager.localPushConfigProvider.save()
            AlarmUtils.scheduleAlarm(context)
        }
    }
}
