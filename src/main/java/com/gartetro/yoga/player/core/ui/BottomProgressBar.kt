/*
 * Draws the training progress bar: setupStepDividers turns step lengths into marks as fractions of
 * the width, animateProgress moves progress to the share of the total duration reached, and onDraw
 * paints the track, the filled part and the marks. progress and dividers are shared state read on
 * each draw. pauseAnimation and resumeAnimation act only on the latest animator.
 */
package com.gartetro.yoga.player.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.gartetro.yoga.player.core.SessionBaseData

/**
 * The bar at the bottom of the training screen: how far the workout has come, with a mark where
 * each step begins (marks stand out while paused).
 */
class BottomProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Translucent white track behind the filled part.
     */
    private val trackPaint = Paint().apply { color = Color.argb(80, 255, 255, 255) }
    private val progressPaint = Paint().apply { color = Color.rgb(36, 199, 137) }
    /**
     * Its colour is reset in each onDraw by the paused flag.
     */
    private val dividerPaint = Paint().apply { color = Color.BLACK }
    /**
     * Each value is a step's start as a fraction 0 to 1 of the width.
     */
    private var dividers: List<Float> = emptyList()
    private var paused = false
    private var animator: ValueAnimator? = null

    /** The share of the workout done, 0 to 1. */
    var progress = 0f
        private set

    fun setupStepDividers(baseData: SessionBaseData, paused: Boolean = false) {
        this.paused = paused
        val total = baseData.totalDurationInSeconds
        var start = 0f
        val marks = ArrayList<Float>()
        // A workout with no steps leaves no marks.
        for (step in baseData.dailyWorkout?.steps ?: emptyList()) {
            // The first step starts at 0 and gets no mark, nor does the end of the last step.
            // Steps of 60, 30 and 90 with a total of 180 give marks at 60/180 and 90/180, about
            // 0.33 and 0.5.
            if (start > 0 && total > 0) marks.add(start / total)
            start += step.duration
        }
        dividers = marks
        invalidate()
    }

    /** Moves to the current step's start plus the seconds played in it. */
    fun animateProgress(baseData: SessionBaseData, seconds: Int, animate: Boolean) {
        val total = baseData.totalDurationInSeconds
        // A zero or negative total would divide by zero, so progress stays as it was.
        if (total <= 0) return
        // seekPosition is divided by 1000 before the seconds are added; seekPosition 30000,
        // seconds 15 and total 180 give (30 + 15) / 180 = 0.25. The result is clamped to 0 to 1.
        val target = ((baseData.currStep.seekPosition / 1000f + seconds) / total).coerceIn(0f, 1f)
        // Cancelling first keeps an old animator from writing progress alongside the new one.
        animator?.cancel()
        if (!animate) {
            progress = target
            invalidate()
            return
        }
        // Starting from the current progress makes a run cut off midway continue from where it
        // stood, moving at a constant rate for one second.
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun pauseAnimation() {
        animator?.pause()
    }

    fun resumeAnimation() {
        animator?.resume()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, h, trackPaint)
        canvas.drawRect(0f, 0f, w * progress, h, progressPaint)
        // Marks are white while paused and black otherwise.
        dividerPaint.color = if (paused) Color.WHITE else Color.BLACK
        for (mark in dividers) {
            // Each mark is 2 pixels wide, centred on its fraction of the width.
            canvas.drawRect(w * mark - 1, 0f, w * mark + 1, h, dividerPaint)
        }
    }
}
