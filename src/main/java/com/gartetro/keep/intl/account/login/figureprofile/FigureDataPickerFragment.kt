/*
 * Shows the height and weight picker screen and acts as the View half of FigureProfileContract,
 * while FigureProfilePresenter holds the values and the unit logic. Clicks on the height or weight
 * text go to the presenter, which calls back showHeightPicker or showWeightPicker; a picked value
 * returns through onHeightSelected or onWeightSelected, and the presenter then pushes formatted
 * text and a BMI bar position back through the setters. initView must create the presenter before
 * any click or picker callback can use it.
 */
package com.gartetro.keep.intl.account.login.figureprofile

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.utils.PickerUtils
import com.gartetro.keep.commonui.widget.picker.UnitWheelPicker
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.activity.ChooseBMRActivity
import kotlinx.android.synthetic.main.fragment_login_choose_height_weight.*

class FigureDataPickerFragment : BaseFragment(), FigureProfileContract.View {
    // lateinit: reading it before initView assigns it throws UninitializedPropertyAccessException.
    private lateinit var figureProfilePresenter: FigureProfileContract.Presenter

    companion object {
        /**
         * Fragment.instantiate sets the extras as this fragment's arguments.
         */
        fun newInstance(context: Context, extras: Bundle?) =
                Fragment.instantiate(context, FigureDataPickerFragment::class.java.name, extras) as FigureDataPickerFragment
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_choose_height_weight
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        figureProfilePresenter = FigureProfilePresenter(this, DefaultProfileRepository())
        bindClickListeners()
        // Called right away so the default height, weight and BMI appear on screen and reach the
        // repository before the user touches anything.
        figureProfilePresenter.saveProfile()
    }

    private fun bindClickListeners() {
        // Close just finishes the host activity; values chosen so far were already saved by the
        // presenter.
        img_choose_height_weight_close.setOnClickListener { activity?.finish() }
        text_choose_height.setOnClickListener { figureProfilePresenter.onHeightClicked() }
        text_choose_weight.setOnClickListener { figureProfilePresenter.onWeightClicked() }
        btn_choose_next.setOnClickListener {
            ChooseBMRActivity.launch(context!!)
        }
    }

    override fun showHeightPicker(defaultHeight: String, unit: String) {
        PickerUtils.showTwoColumnPicker(
                context, defaultHeight, unit, true,
                object : UnitWheelPicker.OnUnitValueListener {
                    override fun onDateSet(value: String, unit: String) {
                        figureProfilePresenter.onHeightSelected(value, unit)
                    }
                }
        )
    }

    override fun showWeightPicker(defaultWeight: String, unit: String) {
        PickerUtils.showDatePicker(
                context, defaultWeight, unit, true,
                object : UnitWheelPicker.OnUnitValueListener {
                    override fun onDateSet(value: String, unit: String) {
                        figureProfilePresenter.onWeightSelected(value, unit)
                    }
                }
        )
    }

    override fun setHeightText(formattedHeight: String) {
        text_choose_height.text = formattedHeight
    }

    override fun setWeightText(formattedWeight: String) {
        text_choose_weight.text = formattedWeight
    }

    override fun setBmiPosition(bmiValue: Int) {
        seekBarBMI.setBarPosition(bmiValue)
    }
}
