/*
 * Splits the height and weight screen into a Presenter that receives user actions and a View that
 * shows pickers, formatted text and the BMI bar position.
 */
package com.gartetro.keep.intl.account.login.figureprofile

interface FigureProfileContract {
    interface Presenter {
        fun onHeightClicked()
        fun onWeightClicked()
        fun onHeightSelected(height: String, unit: String)
        fun onWeightSelected(weight: String, unit: String)
        fun saveProfile()
    }

    interface View {
        fun setHeightText(formattedHeight: String)
        fun setWeightText(formattedWeight: String)
        fun setBmiPosition(bmiValue: Int)
        fun showHeightPicker(defaultHeight: String, unit: String)
        fun showWeightPicker(defaultWeight: String, unit: String)
    }
}
