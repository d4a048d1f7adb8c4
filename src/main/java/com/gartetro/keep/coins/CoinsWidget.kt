/*
 * A text view that displays a coin count as plain decimal digits, with no grouping or unit;
 * setCoins replaces any text set before.
 */
package com.gartetro.keep.coins

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a coins balance.
 */
class CoinsWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setCoins(coins: Int) {
        text = coins.toString()
    }
}
