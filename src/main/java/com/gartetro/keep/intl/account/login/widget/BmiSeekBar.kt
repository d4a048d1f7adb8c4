package com.gartetro.keep.intl.account.login.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * Read-only BMI bar: position 0 is a BMI of 16, each step a tenth, up to a BMI of 40.
 */
class BmiSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SeekBar(context, attrs) {

    init {
        max = 240
        isEnabled = false
    }

    fun setBarPosition(position: Int) {
        progress = position.coerceIn(0, max)
    }
}
