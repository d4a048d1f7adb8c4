/*
 * Extends the library's bar chart so that, with highlighting on, lifting a finger picks the bar
 * whose x is nearest the touch, and drawData writes the marker's text above that bar, clamped
 * inside the content area. With highlighting off or no entries, touches go to the library as
 * usual.
 */
package com.gartetro.keep.fitness.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import com.github.mikephil.charting.data.BarEntry
import kotlin.math.abs

/**
 * The fitness bar chart: with highlight on, a tap shows the marker's text over the nearest bar.
 */
class BarChart(context: Context, private val highlightEnabled: Boolean) :
    com.github.mikephil.charting.charts.BarChart(context) {

    private var highlighted: BarEntry? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bars = data?.dataSets?.flatMap { it.entries }
        if (!highlightEnabled || bars.isNullOrEmpty()) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            // Only the horizontal distance counts: with bars at 30 px and 90 px and a touch at 70
            // px, the second bar is picked.
            highlighted = bars.minByOrNull { abs(xToPx(it.x) - event.x) }
            invalidate()
        }
        return true
    }

    override fun drawData(canvas: Canvas) {
        super.drawData(canvas)
        val entry = highlighted ?: return
        val text = marker?.text(entry) ?: return
        paint.color = Color.WHITE
        paint.textSize = sp(12f)
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(text, xToPx(entry.x).coerceIn(content.left + paint.measureText(text) / 2,
            content.right - paint.measureText(text) / 2), yToPx(entry.y) - 8f, paint)
    }
}
