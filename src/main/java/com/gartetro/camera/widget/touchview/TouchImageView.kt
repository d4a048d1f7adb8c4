/*
 * A sticker view that moves by its own translation under one finger and scales evenly under a
 * pinch, and reports each stage to an OnTouchedCallback. A short press without movement counts as
 * a tap. When the sticker is selected and that tap lands in its top-right corner, it reports a
 * delete instead. setEditable(false) drops the selection and makes the view ignore touches.
 */
package com.gartetro.camera.widget.touchview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs

/**
 * A sticker on a picture: dragged with one finger, zoomed with two; a tap selects it (a frame,
 * and a delete corner at its top right that removes it).
 */
class TouchImageView(context: Context) : AppCompatImageView(context) {
    private var callback: OnTouchedCallback? = null
    private var editable = true
    private var selected = false
    /**
     * Raw screen coordinates of the press, used on release to tell a tap from a drag.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Raw coordinates of the last move. Raw values are needed because the view itself shifts under
     * the finger as its translation changes.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Set when a second finger lands or lifts, so the next one-finger move only resyncs
     * lastX/lastY instead of jumping by the gap between the fingers.
     */
    private var pointersChanged = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f }
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Multiplies the current scale and clamps it: 3.5 times a factor of 1.5 gives 5.25,
            // which is held at 4.
            val scale = (scaleX * detector.scaleFactor).coerceIn(0.3f, 4f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    fun setOnTouchedCallback(callback: OnTouchedCallback) {
        this.callback = callback
    }

    fun select() {
        // Has no effect while the view is not editable.
        selected = editable
        invalidate()
    }

    /** Not editable: no frame, no moves (as it is drawn into the saved picture). */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        if (!editable) selected = false
        invalidate()
    }

    /**
     * For a width of 200 the corner is 50 px square, and the red dot has a radius of about 16.7 at
     * (175, 25).
     */
    private fun deleteCorner() = width * 0.25f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets touches fall through to the views below.
        if (!editable) return false
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX; downY = event.rawY; lastX = downX; lastY = downY
                pointersChanged = false
                callback?.onTouchDown(this, event)
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> pointersChanged = true
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1) {
                if (!pointersChanged) {
                    translationX += event.rawX - lastX
                    translationY += event.rawY - lastY
                }
                pointersChanged = false
                lastX = event.rawX; lastY = event.rawY
                callback?.onTouchMove(this, event)
            }
            MotionEvent.ACTION_UP -> {
                callback?.onTouchUp(this, event)
                // Movement under 10 px on both axes since the press counts as a tap. The corner
                // test then uses view-local x and y.
                if (abs(event.rawX - downX) < 10 && abs(event.rawY - downY) < 10) {
                    if (selected && event.x > width - deleteCorner() && event.y < deleteCorner()) {
                        callback?.onDelete(this)
                    } else {
                        callback?.onTap(this)
                    }
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (selected) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.WHITE
            canvas.drawRect(1f, 1f, width - 1f, height - 1f, paint)
            paint.style = Paint.Style.FILL
            paint.color = Color.RED
            canvas.drawCircle(width - deleteCorner() / 2, deleteCorner() / 2, deleteCorner() / 3, paint)
        }
    }
}
