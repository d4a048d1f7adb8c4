/*
 * Edits which weekdays a stored alarm repeats on. onCreate binds the views, loads the alarm, hides
 * the check icons of days that are off and then wires listeners. That order matters because
 * updateDayVisibility reads both dayChooseIcons and alarm. Tapping a day row flips its entry in
 * alarm.repeatingDays and shows or hides its icon. Save rebuilds the key, stores the alarm and
 * finishes with RESULT_OK, first showing a permission dialog if notifications are not granted. The
 * back icon finishes without saving and without setting a result.
 */
package com.gartetro.keep.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.model.config.AlarmEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.notification.utils.AlarmUtils
import com.gartetro.keep.notification.utils.NotificationPermissionUtils

class PushMessageDetailActivity : BaseCompatActivity() {
    private lateinit var titleBarItem: CustomTitleBarItem
    private lateinit var monday: RelativeLayout
    private lateinit var tuesday: RelativeLayout
    private lateinit var wednesday: RelativeLayout
    private lateinit var thursday: RelativeLayout
    private lateinit var friday: RelativeLayout
    private lateinit var saturday: RelativeLayout
    private lateinit var sunday: RelativeLayout
    /**
     * updateDayVisibility asserts this is non-null, while toggleDay and saveAlarm silently do
     * nothing when it is null.
     */
    private var alarm: AlarmEntity? = null
    /**
     * Indexed with Sunday at 0 through Saturday at 6, matching the indices of repeatingDays that
     * DayClickListener passes to toggleDay.
     */
    private lateinit var dayChooseIcons: Array<ImageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pushmessagedetail)

        initViews()
        alarm = AlarmUtils.loadAlarm(this)
        updateDayVisibility()
        setListeners()
    }

    private fun initViews() {
        titleBarItem = findViewById(R.id.headerView)
        monday = findViewById(R.id.mon)
        val monChoose = findViewById<ImageView>(R.id.mon_choose)
        tuesday = findViewById(R.id.tue)
        val tuesChoose = findViewById<ImageView>(R.id.tue_choose)
        wednesday = findViewById(R.id.wed)
        val wedChoose = findViewById<ImageView>(R.id.wed_choose)
        thursday = findViewById(R.id.thu)
        val thuChoose = findViewById<ImageView>(R.id.thu_choose)
        friday = findViewById(R.id.fri)
        val friChoose = findViewById<ImageView>(R.id.fri_choose)
        saturday = findViewById(R.id.sat)
        val satChoose = findViewById<ImageView>(R.id.sat_choose)
        sunday = findViewById(R.id.sun)
        val sunChoose = findViewById<ImageView>(R.id.sun_choose)
        // Sunday comes first so each array position lines up with its repeatingDays index.
        dayChooseIcons = arrayOf(sunChoose, monChoose, tuesChoose,
                wedChoose, thuChoose, friChoose, satChoose)
    }

    private fun setListeners() {
        titleBarItem.leftIcon.setOnClickListener { finish() }
        titleBarItem.rightText.setOnClickListener { saveAlarm() }
        monday.setOnClickListener(DayClickListener())
        tuesday.setOnClickListener(DayClickListener())
        wednesday.setOnClickListener(DayClickListener())
        thursday.setOnClickListener(DayClickListener())
        friday.setOnClickListener(DayClickListener())
        saturday.setOnClickListener(DayClickListener())
        sunday.setOnClickListener(DayClickListener())
    }

    /**
     * Also turns the title bar's right text into the Save action.
     */
    private fun updateDayVisibility() {
        titleBarItem.rightText.visibility = View.VISIBLE
        titleBarItem.rightText.setText(R.string.intl_save)

        // Expects repeatingDays to hold at least seven entries. Icons are only hidden here, so
        // days that are on keep the visibility from the layout.
        for (i in 0..6) {
            if (!alarm!!.repeatingDays[i]) {
                dayChooseIcons[i].visibility = View.GONE
            }
        }
    }

    private fun saveAlarm() {
        alarm?.let {
            // The key is rebuilt from hour, minute and the current day flags, so changing the days
            // yields a different key.
            it.key = AlarmUtils.buildKey(it.hour, it.minute, it.repeatingDays)
            it.alarmType = 1
            AlarmUtils.saveAlarm(this, it)

            AnalyticsTracker.logEvent("reminder_change")
            // The alarm is already saved at this point; the dialog only affects permission, and
            // both of its buttons end with RESULT_OK.
            if (!NotificationPermissionUtils.isPermissionGranted(this)) {
                showPermissionDialog(this)
            } else {
                finishWithSuccess()
            }
        }
    }

    private fun showPermissionDialog(context: Context) {
        CustomDialog.Builder(context)
            .contentRes(R.string.intl_permission_tips)
            .secondaryActionRes(R.string.intl_cancel)
            .mainActionRes(R.string.intl_go_to_permission_setting)
            .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    // Permission is requested and the screen closes at once, without waiting for
                    // the user's answer.
                    NotificationPermissionUtils.requestPermission(context)
                    finishWithSuccess()
                }
            })
            .secondaryActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    finishWithSuccess()
                }
            })
            .createDialog()
            .show()
    }

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Flips one day and keeps its icon in step with it. For example, tapping Monday while it is on
     * calls toggleDay(1), which sets repeatingDays[1] to false and hides dayChooseIcons[1].
     */
    private fun toggleDay(dayIndex: Int) {
        alarm?.let {
            it.repeatingDays[dayIndex] = !it.repeatingDays[dayIndex]

            if (it.repeatingDays[dayIndex]) {
                dayChooseIcons[dayIndex].visibility = View.VISIBLE
            } else {
                dayChooseIcons[dayIndex].visibility = View.GONE
            }
        }
    }

    /**
     * Each day row gets its own instance. The clicked view's id is mapped to a repeatingDays
     * index, with Sunday mapped to 0 rather than 7.
     */
    private inner class DayClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.mon ->
                    toggleDay(1)
                R.id.tue ->
                    toggleDay(2)
                R.id.wed ->
                    toggleDay(3)
                R.id.thu ->
                    toggleDay(4)
                R.id.fri ->
                    toggleDay(5)
                R.id.sat ->
                    toggleDay(6)
                R.id.sun ->
                    toggleDay(0)
            }
        }
    }
}
