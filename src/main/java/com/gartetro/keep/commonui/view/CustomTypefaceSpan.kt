/*
 * Applies a fixed typeface to spanned text. Where the previous typeface was bold or italic and the
 * new one is not, it imitates the lost style with fake bold or skew.
 */
package com.gartetro.keep.commonui.view

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan protected constructor() : TypefaceSpan(null as String?) {

    private lateinit var typeface: Typeface

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    private fun applyTypeface(paint: Paint, typeface: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        // fake holds the style bits the old typeface had and the new one lacks. Old BOLD_ITALIC
        // with new NORMAL sets both; old BOLD with new BOLD sets none.
        val fake = oldStyle and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
}
