/*
 * Draws an open arc with a 6-pixel white stroke. Setting progress clamps it and invalidates, so
 * the arc redraws.
 */
package com.gartetro.keep.commonui.uilib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise with the progress (0 to 1).
 */
class ProgressWheel(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }
    private val bounds = RectF()

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // Insetting by the full stroke width keeps the whole stroke inside the view.
        bounds.set(paint.strokeWidth, paint.strokeWidth, width - paint.strokeWidth, height - paint.strokeWidth)
        // The arc starts at 12 o'clock; a progress of 0.25 sweeps 90 degrees to 3 o'clock.
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint)
    }
}
