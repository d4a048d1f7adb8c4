/*
 * Binds one summary card (minutes, entry count, calorie and day count) for a data-center period,
 * with the title and column layout chosen from a DataCenterConfig. setConfig has to run before
 * bindData, because a null config sends bindData to showEmptyState, which reads config with !!.
 * bindData fills the counts and title, then either keeps the circle view or fades the text block
 * in through showContent. Tapping the circle also runs showContent. circleShowing is the only
 * state carried between binds, and showContent clears it.
 */
package com.gartetro.keep.intl.datacenter.singlesum

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.utils.AnimatorUtils
import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.intl.datacenter.helper.DataCenterConfig
import com.gartetro.keep.intl.datacenter.ui.DataCenterSingleSumCircle

class DataCenterSingleSumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private lateinit var txtTitle: TextView
    private lateinit var txtMinuteCount: TextView
    private lateinit var txtCntCount: TextView
    private lateinit var txtDayCount: TextView
    private lateinit var txtCalorie: TextView
    private lateinit var imgMinuteTip: ImageView
    private lateinit var layoutText: LinearLayout
    private lateinit var layoutMinuteStats: RelativeLayout
    private lateinit var layoutCircle: DataCenterSingleSumCircle
    private lateinit var layoutDayCntText: LinearLayout
    private lateinit var layoutCntText: LinearLayout
    private lateinit var layoutCalorieText: LinearLayout

    /**
     * Read by bindData to choose between keeping the circle and showing the text; it starts false
     * and showContent sets it back to false.
     */
    private var circleShowing: Boolean = false
    private var config: DataCenterConfig? = null

    /**
     * Views are looked up once at construction, so the item layout must contain every id used in
     * bindViews.
     */
    init {
        bindViews(itemView)
    }

    private fun bindViews(itemView: View) {
        txtTitle = itemView.findViewById(R.id.txt_single_sum_title)
        txtMinuteCount = itemView.findViewById(R.id.txt_minute_count)
        txtCntCount = itemView.findViewById(R.id.txt_count_value)
        txtDayCount = itemView.findViewById(R.id.txt_day_count_value)
        txtCalorie = itemView.findViewById(R.id.txt_calorie_value)
        imgMinuteTip = itemView.findViewById(R.id.img_minute_count)
        layoutText = itemView.findViewById(R.id.layout_single_sum_text)
        layoutMinuteStats = itemView.findViewById(R.id.layout_minute_count)
        layoutCircle = itemView.findViewById(R.id.layout_single_sum_circle)
        layoutCntText = itemView.findViewById(R.id.item_data_center_single_sum_entry_count_wrapper)
        layoutDayCntText = itemView.findViewById(R.id.item_data_center_single_sum_day_count_wrapper)
        layoutCalorieText = itemView.findViewById(R.id.item_data_center_single_sum_calorie_count_wrapper)

        // Tapping the circle swaps it for the text block.
        layoutCircle.setOnClickListener {
            showContent()
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindData(bean: StatsDetailContent?, dateToShow: String) {
        // A null bean zeroes the card rather than leaving values from an earlier bound item.
        if (config == null || bean == null) {
            showEmptyState()
            return
        }

        // Counts are shown as raw numbers through string templates, with no unit or locale
        // formatting.
        txtMinuteCount.text = "${bean.minutes}"
        txtCntCount.text = "${bean.count}"
        txtCalorie.text = "${bean.calorie}"
        txtDayCount.text = "${bean.dayCount}"

        updateTitle(dateToShow)

        // Every bind hides the minute tip and removes any click handler from the minute row.
        imgMinuteTip.visibility = View.GONE
        layoutMinuteStats.setOnClickListener(null)

        // When circleShowing is true the circle stays visible; otherwise the text fades in and the
        // circle animates out.
        when {
            circleShowing -> layoutCircle.show()
            else          -> showContent()
        }
    }

    /**
     * Only the day type changes the layout: it adds 51dp padding before the count column and after
     * the calorie column, and hides the day-count column.
     */
    fun setConfig(config: DataCenterConfig) {
        this.config = config
        if (config.isTypeDay()) {
            val marginStart = ViewUtils.dpToPx(itemView.context, 51f)
            layoutCntText.setPadding(marginStart, 0, 0, 0)
            layoutCalorieText.setPadding(0, 0, marginStart, 0)
            layoutDayCntText.visibility = View.GONE
        }
    }

    /**
     * Every title is intl_total_minute except the all type with isDataCenterAllType, which uses
     * intl_your_keep_total_minute. A config matching none of the four types leaves the title as it
     * was. Circle and text visibility are not touched here.
     */
    @SuppressLint("SetTextI18n")
    fun showEmptyState() {
        val config = config!!

        when {
            config.isTypeDay() -> {
                txtTitle.setText(R.string.intl_total_minute)
            }
            config.isTypeWeek() -> {
                txtTitle.setText(R.string.intl_total_minute)
            }
            config.isTypeMonth() -> {
                txtTitle.setText(R.string.intl_total_minute)
            }
            config.isTypeAll() -> {
                txtTitle.setText(
                    if (config.isDataCenterAllType()) R.string.intl_your_keep_total_minute
                    else R.string.intl_total_minute
                )
            }
        }
        txtDayCount.text = "0"
        txtCntCount.text = "0"
        txtMinuteCount.text = "0"
        txtCalorie.text = "0"


        imgMinuteTip.visibility = View.GONE
    }

    /**
     * Fades layoutText from alpha 0 to 1 with duration 300, makes it visible and animates the
     * circle out.
     */
    private fun showContent() {
        AnimatorUtils.animateAlpha(layoutText, 0f, 1f, 300, null)
        layoutText.visibility = View.VISIBLE
        layoutCircle.animateOut()
        circleShowing = false
    }

    /**
     * The all type gets a fixed title; every other type formats intl_exercise_duration with
     * dateToShow.
     */
    private fun updateTitle(dateToShow: String) {
        val config = config!!
        val isDataCenterAllType = config.isDataCenterAllType()

        when {
            config.isTypeAll() -> txtTitle.setText(
                if (isDataCenterAllType) R.string.intl_your_keep_total_minute
                else R.string.intl_total_minute
            )
            else -> txtTitle.text = ResourceUtils.getString(R.string.intl_exercise_duration, dateToShow)
        }
    }
}
