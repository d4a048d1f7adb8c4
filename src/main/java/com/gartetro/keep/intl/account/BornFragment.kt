/*
 * Collects weight, height and birthday during sign-up and then submits the registration. Each
 * value lives in a private field with a default and is shown in a shared label/value row layout.
 * Tapping a value opens a picker, and the picker's callback updates the field and rewrites only
 * that row's text. The next button stores gender, weight, height and birthday in RegisterGuard and
 * then asks a LoginSubmitHelper to submit. The helper's listener clears the button's loading state
 * and navigates to the main screen only on success.
 */
package com.gartetro.keep.intl.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.gartetro.component.AccountComponent
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.utils.PickerUtils
import com.gartetro.keep.commonui.widget.DatePickerPanel
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.picker.UnitWheelPicker
import com.gartetro.keep.intl.account.login.helper.LoginSubmitHelper
import com.gartetro.keep.intl.account.login.viewmodel.UserProfileViewModel
import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import java.util.Calendar

class BornFragment : Fragment() {

    private lateinit var statusHelper: LoginSubmitHelper
    
    /**
     * Each measure is kept as the picker's string with a separate unit, and both are passed to
     * RegisterGuard unchanged.
     */
    private var heightValue = "165"
    private var heightUnit = "cm"
    private var weightValue = "60"
    private var weightUnit = "kg"
    /**
     * Calendar months are zero-based, so 7 is August and the default birthday is 8 August 1990.
     * The time of day comes from the moment the fragment is created.
     */
    private var birthdayMillis: Long = Calendar.getInstance().apply { set(1990, 7, 8) }.timeInMillis

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_born, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper must exist before the next button can be tapped, because submitRegistration
        // uses this lateinit field.
        initStatusHelper()
        bindPickers()
        setupClickListeners()
    }

    private fun bindPickers() {
        bindPickerItem(requireView().findViewById(R.id.weightPickerItem), formatWeight(), R.string.intl_your_weight)
        bindPickerItem(requireView().findViewById(R.id.heightPickerItem), formatHeight(), R.string.intl_your_height)
        bindPickerItem(requireView().findViewById(R.id.birthdayPickerItem), formatBirthday(), R.string.intl_your_born)
    }

    /**
     * Only the first call passes a label. Later calls from picker callbacks leave it out and
     * update just the value text, so the label and colour set here stay in place.
     */
    private fun bindPickerItem(view: View?, text: String?, @StringRes labelRes: Int? = null) {
        if (view == null) {
            return
        }

        labelRes?.let {
            view.findViewById<TextView>(R.id.itemLabel).setText(it)

            val resources = view.resources
            // The value text is pink in the women app and green in every other app.
            view.findViewById<TextView>(R.id.itemValue).setTextColor(resources.getColor(when(AppEnvironment.currentApp) {
                App.women -> R.color.women_pink
                else -> R.color.light_green
            }))
        }

        text?.let {
            view.findViewById<TextView>(R.id.itemValue).text = it
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<View>(R.id.weightPickerItem).findViewById<TextView>(R.id.itemValue).setOnClickListener {
            PickerUtils.showDatePicker(context, weightValue, weightUnit, true, object : UnitWheelPicker.OnUnitValueListener {
                override fun onDateSet(value: String, unit: String) {
                    weightValue = value
                    weightUnit = unit
                    // view is null if the fragment's view is gone when the picker returns. In that
                    // case bindPickerItem does nothing, but the field is still updated.
                    bindPickerItem(view?.findViewById<View>(R.id.weightPickerItem), formatWeight())
                }
            })
        }

        requireView().findViewById<View>(R.id.heightPickerItem).findViewById<TextView>(R.id.itemValue).setOnClickListener {
            PickerUtils.showTwoColumnPicker(context, heightValue, heightUnit, true, object : UnitWheelPicker.OnUnitValueListener {
                override fun onDateSet(value: String, unit: String) {
                    heightValue = value
                    heightUnit = unit
                    bindPickerItem(view?.findViewById<View>(R.id.heightPickerItem), formatHeight())
                }
            })
        }

        requireView().findViewById<View>(R.id.birthdayPickerItem).findViewById<TextView>(R.id.itemValue).setOnClickListener {
            activity?.let {
                val dateSetListener = object : DatePickerPanel.OnDateSelectedListener {
                    override fun onDateSet(dateString: String, dateMillis: Long, year: Int, month: Int, day: Int) {
                        birthdayMillis = dateMillis
                        bindPickerItem(view?.findViewById<View>(R.id.birthdayPickerItem), formatBirthday())
                    }
                }
                // The panel opens on the stored birthday, so reopening it shows the last chosen
                // date.
                DatePickerPanel(it, dateSetListener, Calendar.getInstance().apply { timeInMillis = birthdayMillis }).show()
            }
        }

        requireView().findViewById<KeepButton>(R.id.nextButton).setOnClickListener {
            // Loading is turned on before submitting, and only the submit listener's callback
            // turns it off.
            requireView().findViewById<KeepButton>(R.id.nextButton).setLoading(true)
            submitRegistration()
        }
    }

    /**
     * Puts every value into RegisterGuard before submitting. Gender is fixed to "F", and each
     * measure is passed as the picker's value together with its unit.
     */
    private fun submitRegistration() {
        // 收集数据到 RegisterGuard
        RegisterGuard.setGender("F")
        RegisterGuard.setWeight(weightValue, weightUnit)
        RegisterGuard.setHeight(heightValue, heightUnit)
        RegisterGuard.setBirthday(birthdayMillis)
        
        // 提交注册
        statusHelper.submit()
    }

    /**
     * 初始化认证状态连接助手
     */
    private fun initStatusHelper() {
        statusHelper = LoginSubmitHelper(this, UserProfileViewModel())
        statusHelper.setSubmitListener(object : LoginSubmitHelper.SubmitListener {
            // Loading is cleared whether or not the submit succeeded, so after a failure the user
            // stays on this screen and can tap next again.
            override fun onSubmitFinished(success: Boolean) {
                requireView().findViewById<KeepButton>(R.id.nextButton).setLoading(false)
                if (success) {
                    AccountComponent.navigateToMain(activity)
                }
            }
        })
    }

    private fun formatHeight(): String {
        // There is no separator, so the default reads "165cm", while formatWeight gives "60 kg".
        return heightValue + heightUnit
    }

    private fun formatWeight(): String {
        return "$weightValue $weightUnit"
    }

    private fun formatBirthday(): String {
        // With the default birthday this gives text such as "08 Aug 1990", and the month name
        // depends on the locale.
        return DateUtils.formatTimeLocal("dd MMM yyyy", birthdayMillis)
    }
}
