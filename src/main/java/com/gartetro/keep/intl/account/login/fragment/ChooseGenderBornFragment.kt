/*
 * Collects gender and birthday and passes both to RegisterGuard. The birthday starts from fixed
 * default fields, which initBirthday shows and stores at once, and the date picker replaces it
 * whenever it reports a new date. Picking a gender enables the next button. In yoga builds the
 * choice is recorded directly, and in other builds only after a confirmation dialog. The next
 * button opens ChooseHeightWeightActivity.
 */
package com.gartetro.keep.intl.account.login.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.utils.PickerUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.picker.YearMonthDayPicker
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.ChooseHeightWeightActivity
import com.gartetro.keep.intl.account.register.helper.RegisterGuard

class ChooseGenderBornFragment : BaseFragment(), RadioGroup.OnCheckedChangeListener {

    companion object Factory {
        fun newInstance(context: Context, bundle: Bundle?): ChooseGenderBornFragment {
            return Fragment.instantiate(context, ChooseGenderBornFragment::class.java.name,
                bundle) as ChooseGenderBornFragment
        }
    }

    /**
     * The default birthday is year 1990, day 8 and the month name at index 6 of
     * DateUtils.getMonthNames(). The month is kept as a display string, not a number.
     */
    private var year = 1990
    private var month = DateUtils.getMonthNames()[6]
    private var day = 8

    override fun getLayoutId(): Int = R.layout.fragment_login_choose_gender_born

    /**
     * Listeners are bound first, then the default birthday is shown and written to RegisterGuard,
     * so a value is stored even if the picker is never opened.
     */
    override fun initView(contentView: View, bundle: Bundle?) {
        bindListeners()
        initBirthday()
    }

    private fun bindListeners() {
        this.requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(this)

        this.requireView().findViewById<ImageView>(R.id.imgChooseClose).setOnClickListener {
            this.activity!!.finish()
        }
        this.requireView().findViewById<TextView>(R.id.textChooseBorn).setOnClickListener {
            showDatePicker()
        }

        this.requireView().findViewById<KeepButton>(R.id.btnChooseNext).setOnClickListener {
            ChooseHeightWeightActivity.launch(this.context!!)
        }
    }

    private fun initBirthday() {
        showBirthday(day, month, year)
    }

    private fun showDatePicker() {
        // The picker opens on the day, month and year currently held, so reopening it starts from
        // the last chosen date.
        PickerUtils.showNumberPicker(context, day, month, year,
                object : YearMonthDayPicker.OnDateSetListener {
                    override fun onDateSet(day: String, month: String, year: String) {
                        this@ChooseGenderBornFragment.apply {
                            // toInt throws NumberFormatException if the picker reports day or year
                            // text that is not numeric.
                            this@ChooseGenderBornFragment.day = day.toInt()
                            this@ChooseGenderBornFragment.month = month
                            this@ChooseGenderBornFragment.year = year.toInt()
                            // Inside apply, this is the fragment, so the fields just assigned are
                            // the ones shown.
                            showBirthday(this.day, this.month, this.year)
                        }
                    }
                }, true)
    }

    @SuppressLint("SetTextI18n")
    private fun showBirthday(day: Int, month: String, year: Int) {
        // The day is passed through formatTwoDigits and joined with the month and year, separated
        // by spaces. The same string is both shown and stored, so the display and RegisterGuard
        // always match.
        val textDay = DateUtils.formatTwoDigits(day)
        this.requireView().findViewById<TextView>(R.id.textChooseBorn).apply {
            text = "$textDay $month $year"
        }
        RegisterGuard.setBirthday("$textDay $month $year")
    }

    /**
     * This runs for every check in the radio group. The next button is enabled on the first check
     * and stays enabled.
     */
    override fun onCheckedChanged(group: RadioGroup, @IdRes checkedId: Int) {
        this.requireView().findViewById<KeepButton>(R.id.btnChooseNext).apply {
            isEnabled = true
        }
        // Yoga builds record the gender at once, and other builds go through the confirmation
        // dialog.
        if (AppEnvironment.isYoga) {
            recordGender(findViewById(checkedId) as RadioButton)
        } else {
            confirmGenderChange(findViewById(checkedId) as RadioButton)
        }
    }

    private fun confirmGenderChange(button: RadioButton) {
        // Returns without showing the dialog when the given button is not checked.
        if (!button.isChecked) return
        val customDialog = CustomDialog.Builder(context!!).apply {
            contentRes(R.string.intl_change_gender_tips)
            mainActionRes(R.string.intl_confirm)
            secondaryActionRes(R.string.intl_cancel)
            // Only the main action records the gender, and no listener is set for the secondary
            // action. In that case the radio stays checked but setGender is not called.
            mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                override fun onClick(dialog: CustomDialog) {
                    recordGender(button)
                }
            })
        }.createDialog()
        customDialog.show()
    }

    private fun recordGender(button: RadioButton) {
        // The button is compared with the male button instance, and any other checked button is
        // recorded as "F".
        if (button == findViewById<RadioButton>(R.id.btn_choose_male)) {
            RegisterGuard.setGender("M")
        } else {
            RegisterGuard.setGender("F")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
