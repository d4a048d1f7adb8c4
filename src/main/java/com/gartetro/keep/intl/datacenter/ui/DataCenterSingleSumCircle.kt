/*
 * Shows four activity totals (training, running, cycling, hiking) as square icons whose size and
 * opacity scale against the largest of the four. setData turns missing stats into 0, writes each
 * number and uses findMaxIndex to pick the largest. That icon gets the full bar size, and each of
 * the others goes through updateBar, which scales its size and alpha and passes the size on to
 * setBarSize. setData hides the sum layout until show is called, and animateOut fades and scales
 * the four items and hides the sum layout again once the content fade ends.
 */
package com.gartetro.keep.intl.datacenter.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartetro.keep.common.listeners.AnimatorEndListener
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.utils.AnimatorUtils
import com.gartetro.keep.data.model.person.StatsDetailEntity
import com.gartetro.keep.intl.datacenter.R

class DataCenterSingleSumCircle
@JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet) {

    // 83dp in pixels; setBarSize gives an icon 0.8 alpha once its size reaches this value, but it
    // does not shrink larger sizes down to it.
    private val maxBarSize: Int
    // 36dp in pixels; setBarSize raises any smaller size up to this value.
    private val minBarSize: Int

    private lateinit var sumLayout: LinearLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var trainingLayout: RelativeLayout
    private lateinit var runningLayout: RelativeLayout
    private lateinit var cyclingLayout: RelativeLayout
    private lateinit var hikingLayout: RelativeLayout
    private lateinit var trainingIcon: ImageView
    private lateinit var runningIcon: ImageView
    private lateinit var cyclingIcon: ImageView
    private lateinit var hikingIcon: ImageView
    private lateinit var trainingValue: TextView
    private lateinit var runningValue: TextView
    private lateinit var cyclingValue: TextView
    private lateinit var hikingValue: TextView

    init {
        // Attaches the inflated layout to this view, so it must run before initViews, whose
        // findViewById lookups search these children.
        LayoutInflater.from(context).inflate(R.layout.item_data_center_single_sum_circle, this)
        initViews()
        maxBarSize = ViewUtils.dpToPx(context, 83f)
        minBarSize = ViewUtils.dpToPx(context, 36f)
    }

    private fun initViews() {
        trainingIcon = findViewById(R.id.img_data_center_circle_training)
        runningIcon = findViewById(R.id.img_data_center_circle_running)
        cyclingIcon = findViewById(R.id.img_data_center_circle_cycling)
        hikingIcon = findViewById(R.id.img_data_center_circle_hiking)
        trainingValue = findViewById(R.id.text_data_center_circle_training_value)
        runningValue = findViewById(R.id.text_data_center_circle_running_value)
        cyclingValue = findViewById(R.id.text_data_center_circle_cycling_value)
        hikingValue = findViewById(R.id.text_data_center_circle_hiking_value)
        sumLayout = findViewById(R.id.layout_data_center_sum_circle)
        contentLayout = findViewById(R.id.layout_data_center_circle_content)
        trainingLayout = findViewById(R.id.layout_data_center_circle_training)
        runningLayout = findViewById(R.id.layout_data_center_circle_running)
        cyclingLayout = findViewById(R.id.layout_data_center_circle_cycling)
        hikingLayout = findViewById(R.id.layout_data_center_circle_hiking)
    }

    // Sizes each icon relative to the largest total, so calling it again with new stats rescales
    // all four icons.
    fun setData(statsDetailEntity: StatsDetailEntity) {
        val trainingSum = statsDetailEntity.trainingStats?.totalValue ?: 0
        val runningSum = statsDetailEntity.runningStats?.totalValue ?: 0
        val cyclingSum = statsDetailEntity.cyclingStats?.totalValue ?: 0
        val hikingSum = statsDetailEntity.hikingStats?.totalValue ?: 0

        // The sum layout stays hidden after new data arrives until show is called.
        sumLayout.visibility = View.GONE

        trainingValue.text = trainingSum.toString()
        runningValue.text = runningSum.toString()
        cyclingValue.text = cyclingSum.toString()
        hikingValue.text = hikingSum.toString()

        // The width comes back in dp, and integer division by 4 drops any remainder.
        val width = ViewUtils.getScreenWidthDp(context)
        val defaultSize = ViewUtils.dpToPx(context, 83f)
        val bar = width / 4
        // A quarter of the screen width in dp is converted to pixels when under 83; otherwise 83dp in
        // pixels is used. For example, a 320dp screen gives 80dp in pixels.
        val barSize = if (bar < 83) ViewUtils.dpToPx(context, bar.toFloat()) else defaultSize
        val mutableListOf = intArrayOf(trainingSum, runningSum, cyclingSum, hikingSum)
        // Ties go to the earliest index, so totals of 5, 5, 3 and 0 make training the largest.
        val pair = findMaxIndex(mutableListOf)
        val value = pair.second
        // In each branch, the largest icon is sized at barSize directly and the other three are
        // scaled against it. When every total is 0, the largest gets size 0, which setBarSize
        // raises to minBarSize.
        when (pair.first) {
            0 -> {
                setBarSize(if (value > 0) barSize else 0, trainingIcon)
                updateBar(mutableListOf[1], value, barSize, runningIcon)
                updateBar(mutableListOf[2], value, barSize, cyclingIcon)
                updateBar(mutableListOf[3], value, barSize, hikingIcon)
            }
            1 -> {
                setBarSize(if (value > 0) barSize else 0, runningIcon)
                updateBar(mutableListOf[0], value, barSize, trainingIcon)
                updateBar(mutableListOf[2], value, barSize, cyclingIcon)
                updateBar(mutableListOf[3], value, barSize, hikingIcon)
            }
            2 -> {
                setBarSize(if (value > 0) barSize else 0, cyclingIcon)
                updateBar(mutableListOf[0], value, barSize, trainingIcon)
                updateBar(mutableListOf[1], value, barSize, runningIcon)
                updateBar(mutableListOf[3], value, barSize, hikingIcon)
            }
            3 -> {
                setBarSize(if (value > 0) barSize else 0, hikingIcon)
                updateBar(mutableListOf[0], value, barSize, trainingIcon)
                updateBar(mutableListOf[1], value, barSize, runningIcon)
                updateBar(mutableListOf[2], value, barSize, cyclingIcon)
            }
        }
    }

    fun show() {
        sumLayout.visibility = View.VISIBLE
    }

    // Fades all four item layouts and the content layout over 300 ms and scales the items in the
    // same time span.
    fun animateOut() {
        //alpha
        AnimatorUtils.animateAlpha(trainingLayout, 1f, 0f, 300, null)
        AnimatorUtils.animateAlpha(runningLayout, 1f, 0f, 300, null)
        AnimatorUtils.animateAlpha(cyclingLayout, 1f, 0f, 300, null)
        AnimatorUtils.animateAlpha(hikingLayout, 1f, 0f, 300, null)

        // Only this fade has a listener, so the sum layout is hidden once the content fade
        // finishes.
        AnimatorUtils.animateAlpha(contentLayout, 1f, 0f, 300, object : AnimatorEndListener() {

            override fun onAnimationEnd(animator: Animator) {
                sumLayout.visibility = View.GONE
            }
        })

        //scale
        val translationX = (runningLayout.x + cyclingLayout.x) / 2

        // The offset is the average of the running and cycling x positions. Training and running
        // get the positive offset, and cycling and hiking get the negative one.
        AnimatorUtils.animateScaleAndTranslationX(trainingLayout, 0f, translationX, 1f, 0f, 300)
        AnimatorUtils.animateScaleAndTranslationX(runningLayout, 0f, translationX, 1f, 0f, 300)
        AnimatorUtils.animateScaleAndTranslationX(cyclingLayout, 0f, -translationX, 1f, 0f, 300)
        AnimatorUtils.animateScaleAndTranslationX(hikingLayout, 0f, -translationX, 1f, 0f, 300)
    }

    // The ratio of value to max sets both the alpha and the size. For example, 30 of 120 gives
    // 0.25, so alpha is 0.25, and with a barSize of 200px the size is 50px. The maxBarSize
    // parameter hides the field of the same name and holds the barSize passed in from setData.
    private fun updateBar(value: Int, max: Int, maxBarSize: Int, iconView: ImageView) {
        val per = value * 1f / max
        iconView.alpha = if (per < 0.2f) 0.2f else if (per > 0.8f) {
            0.8f
        } else {
            per
        }
        // setBarSize may then replace the alpha set above, with 0.2 when the size is below
        // minBarSize and 0.8 at or above maxBarSize.
        setBarSize((per * maxBarSize).toInt(), iconView)
    }

    // Writes the same value to width and height, so the icon stays square. The icon's layoutParams
    // must be RelativeLayout.LayoutParams, or the cast fails.
    private fun setBarSize(size: Int, iconView: ImageView) {
        var mutableSize = size
        if (mutableSize < minBarSize) {
            iconView.alpha = 0.2f
            mutableSize = minBarSize
        }
        if (mutableSize >= maxBarSize) {
            iconView.alpha = 0.8f
        }
        val params = iconView.layoutParams as RelativeLayout.LayoutParams
        params.width = mutableSize
        params.height = mutableSize
        // Assigning the params back makes the icon take the new size.
        iconView.layoutParams = params
    }

    // Returns the index of the largest value and the value itself
    private fun findMaxIndex(array: IntArray): Pair<Int, Int> {
        // Starts from the first element, so an empty array would fail here; setData always passes
        // four values.
        var index = 0
        var max = array[index]
        for (i in 1 until array.size) {
            // A strict comparison keeps the first index when values are equal.
            if (max < array[i]) {
                index = i
                max = array[index]
            }
        }
        return Pair(index, max)
    }
}
