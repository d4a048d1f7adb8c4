/*
 * Draws a column of index labels spread evenly over the view's height and maps touches back to a
 * label by the same even split. setIndexes supplies the labels and their list positions as
 * parallel lists. A touch on label i scrolls the attached LinearLayoutManager so that positions[i]
 * sits at the top, and it shows the label in the optional overlay text view until the finger lifts
 * or the gesture is cancelled. Nothing scrolls until setLayoutManager has been called.
 */
package com.gartetro.keep.commonui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical strip of index letters beside a list. Touching a letter scrolls the list to the
 * position given for it and shows the letter in the overlay view while the finger is down.
 */
class IndexBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val indexes = mutableListOf<String>()
    /**
     * Parallel to indexes: entry i is the adapter position that label i jumps to, so it needs an
     * entry for every label.
     */
    private val positions = mutableListOf<Int>()
    private var layoutManager: LinearLayoutManager? = null
    private var overlayView: TextView? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setIndexes(indexList: List<String>, positionList: List<Int>) {
        indexes.clear()
        indexes.addAll(indexList)
        positions.clear()
        positions.addAll(positionList)
        invalidate()
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
    }

    fun setOverlayView(overlayView: TextView?) {
        this.overlayView = overlayView
        overlayView?.visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (indexes.isEmpty()) {
            return
        }
        // For example, a height of 520 px with 26 labels gives 20 px rows, and row i is centred at
        // 20*i + 10.
        val itemHeight = height / indexes.size.toFloat()
        // ascent is negative, so half of descent+ascent is the distance from the baseline to the
        // text's vertical middle; subtracting it centres the glyphs on the row.
        val baselineOffset = (textPaint.descent() + textPaint.ascent()) / 2
        indexes.forEachIndexed { i, index ->
            canvas.drawText(index, width / 2f, itemHeight * i + itemHeight / 2 - baselineOffset, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (indexes.isEmpty()) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // This uses the same even split as onDraw: y 250 in a 520 px bar with 26 labels
                // gives 12.5, which truncates to 12. coerceIn keeps drags above or below the bar
                // on the first or last label.
                val i = (event.y / height * indexes.size).toInt().coerceIn(0, indexes.size - 1)
                layoutManager?.scrollToPositionWithOffset(positions[i], 0)
                overlayView?.text = indexes[i]
                overlayView?.visibility = VISIBLE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> overlayView?.visibility = GONE
        }
        // Returning true claims the gesture, so the later MOVE, UP and CANCEL events keep arriving
        // here.
        return true
    }
}
