package com.gartetro.keep.coins

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Writes a coins amount into a text view in the given color.
 */
object CoinsTextStyler {
    fun style(textView: TextView, @ColorRes colorRes: Int, coins: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
        textView.text = coins.toString()
    }
}
