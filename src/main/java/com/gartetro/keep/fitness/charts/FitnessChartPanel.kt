/*
 * Shows a paged fitness chart: a ViewPager whose pages each cover one period ending at endTime,
 * plus a date label and an info panel for the selected page. The adapter builds a FitnessChartView
 * for each page, which loads its own data and reports it back through dataListener. The panel
 * caches each result in summaries under the page's timestamp and redraws the visible page.
 * showPage runs both when a page is selected and when data arrives, so the label and panel follow
 * whichever happens last. share reads the same cache and finds the current page view by its
 * position tag to build a shareable image.
 */
package com.gartetro.keep.fitness.charts

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.uilib.KeepFontTextView
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitness.FitnessChartType
import com.gartetro.keep.fitness.chartdata.ChartData
import com.gartetro.keep.share.SharePictureActivity
import java.util.Calendar

class FitnessChartPanel(rootView: View, private val chartType: FitnessChartType, private
val rangeType: Int, endTime: Long) {

    private val context = rootView.context
    private val viewPager: ViewPager = rootView.findViewById(R.id.chartPager)
    private val dateLabel: TextView = rootView.findViewById(R.id.dateLabel)
    private val infoPanel: LinearLayout = rootView.findViewById(R.id.infoPanel)

    /**
     * Page data keyed by the timestamp that getTimeForPosition returns. showPage and share look
     * entries up with that same adapter method, so the keys match only while both use it.
     */
    private val summaries = HashMap<Long, ChartData>()
    /**
     * Always redraws the currently visible page, not the page whose data just arrived. Data for an
     * off-screen page is cached and shown once that page is selected.
     */
    private val dataListener = object : FitnessChartView.OnFitnessDataChangeListener {
        override fun onDataChanged(timestamp: Long, fitnessSummary: ChartData) {
            summaries[timestamp] = fitnessSummary
            showPage(viewPager.currentItem)
        }
    }
    private val pagerAdapter = ChartPagerAdapter(chartType, rangeType, endTime, dataListener)

    init {
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
        // The last position maps to endTime itself (positionFromBottom is 0), so the pager opens
        // on the most recent period, and earlier periods lie to the left.
        viewPager.setCurrentItem(pagerAdapter.count - 1, false)

        // ViewPager clamps the requested item to the range 0 to count-1, so pressing a button at
        // either end leaves the page unchanged.
        rootView.findViewById<ImageView>(R.id.leftButton).setOnClickListener {
            viewPager.currentItem = viewPager.currentItem - 1
        }
        rootView.findViewById<ImageView>(R.id.rightButton).setOnClickListener {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    // Renders the current page to an image and opens the share screen with its summary value.
    fun share() {
        // These defaults are shared when no summary is cached for the page yet, or when the chart
        // type is neither weight nor steps.
        var windAgeText = "--"
        var energyUnit = ""
        val currentPosition = viewPager.currentItem
        val summary = summaries[pagerAdapter.getTimeForPosition(currentPosition)]
        if (summary != null) {
            val totalData = summary.summaryHeader
            val data = totalData?.value

            when (chartType) {
                FitnessChartType.WEIGHT -> {
                    // The unit is read from the header text: "lbs" if the text contains it,
                    // otherwise "kg". That unit is then stripped, so "150 lbs" yields "150" and
                    // "lbs".
                    energyUnit = if (data?.contains("lbs") == true) "lbs" else "kg"
                    windAgeText = data?.replace(energyUnit, "")?.trim() ?: "--"
                }
                FitnessChartType.STEPS -> {
                    energyUnit = context.getString(R.string.steps_unit)
                    // For rangeType 1 the number comes from stepsSummary rather than the header,
                    // which matches showPage showing stepsSummary only for that range.
                    windAgeText = if (1 == rangeType) {
                        val stepsSummary = summary.stepsSummary
                        stepsSummary?.steps.toString()
                    } else {
                        data?.replace(energyUnit, "")?.trim() ?: "--"
                    }
                }
                else -> {
                }
            }
        }

        // If the current page view is not attached to the pager, nothing is shared. The presenter
        // comes from the second tag set in instantiateItem, and clearChart runs before the view is
        // drawn into the bitmap.
        findPageView(currentPosition)?.let {
            val presenter = it.getTag(R.id.tag_chart_presenter) as FitnessChartView
            presenter.clearChart()
            val bitmap = BitmapUtils.createBitmap(it, context.resources.getColor(R.color.purple))
            val file = BitmapUtils.saveBitmap(bitmap)

            SharePictureActivity.launchCardStyleTwo(viewPager.context,
                    file?.absolutePath,
                    windAgeText,
                    energyUnit, dateLabel.text.toString(), "dashboard")
        }
    }

    /**
     * The tag format must stay identical to the one assigned in ChartPagerAdapter.instantiateItem,
     * or no page is found.
     */
    private fun findPageView(position: Int): View? {
        return viewPager.findViewWithTag("viewpager_position_$position")
    }

    private fun showPage(position: Int) {
        val timestamp = pagerAdapter.getTimeForPosition(position)
        // Label format depends on rangeType: 1 gives a single date, 3 gives a month, and any other
        // value gives a week start–end span.
        dateLabel.text = when (rangeType) {
            1 -> {
                DateUtils.formatDate(timestamp, "yyyy/MM/dd")
            }
            3 -> {
                DateUtils.formatMonth(timestamp)
            }
            else -> {
                DateUtils.formatWeekStart(timestamp) + " - " + DateUtils.formatWeekEnd(timestamp)
            }
        }

        //显示详细信息
        infoPanel.removeAllViews()
        // The panel was cleared just above, so repeated calls never stack views. It stays empty
        // until this timestamp has data.
        val summary = summaries[timestamp]
        if (summary != null) {
            // Ranges other than 1 show the header and items. Range 1 shows a summary only for the
            // steps chart, so other chart types leave the panel empty on the day range.
            when {
                rangeType != 1 -> showFitnessSummary(summary.summaryHeader, summary.summaryItems)
                FitnessChartType.STEPS == chartType -> {
                    summary.stepsSummary?.let { showStepsSummary(it) }
                }
            }
        }
    }

    private fun showStepsSummary(stepsSummary: ChartData.StepsSummary) {

        val stepsSummaryView = ViewUtils.inflate(infoPanel, R.layout.panel_steps_summary)
        infoPanel.addView(stepsSummaryView)

        // The inflated view is sized to full width and to the panel's minimum height.
        stepsSummaryView.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = infoPanel.minimumHeight
        }

        // For steps 3500 and goal 8000 the text is "3500/8000" and index is 4. Characters 0–3 get
        // the first color, and "/8000" gets the second color at half size.
        val stepNumText = "${stepsSummary.steps}/${stepsSummary.goal}"
        val spannable = SpannableString(stepNumText)
        val index = stepNumText.indexOf("/")
        spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#584F60")),
                0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#80000000")),
                index, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
                RelativeSizeSpan(0.5f),
                index, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both views are looked up through infoPanel, which holds only this summary view after
        // removeAllViews.
        infoPanel.findViewById<KeepFontTextView>(R.id.infoView).text = spannable
        infoPanel.findViewById<TextView>(R.id.tipsView).text = stepsSummary.tips
    }

    private fun showFitnessSummary(header: ChartData.SummaryHeader?, dataList: List<ChartData.SummaryItem>?) {
        // The header row comes first, then one row per item in list order. A null header or a null
        // list is skipped.
        if (header != null) {
            val headerView = ViewUtils.inflate(infoPanel, R.layout.panel_fitness_summary_header)
            infoPanel.addView(headerView)
            headerView.findViewById<TextView>(R.id.label).text = header.label
            headerView.findViewById<TextView>(R.id.value).text = header.value
        }
        dataList?.forEach {
            val itemView = ViewUtils.inflate(infoPanel, R.layout.panel_fitness_summary_item)
            infoPanel.addView(itemView)
            itemView.findViewById<TextView>(R.id.label).text = it.label
            itemView.findViewById<TextView>(R.id.value).text = it.value
        }
    }

    class ChartPagerAdapter(private val chartType: FitnessChartType, private val rangeType: Int, private val endTime: Long, private val dataListener: FitnessChartView.OnFitnessDataChangeListener) : PagerAdapter() {

        private val presenters = SparseArray<FitnessChartView>()
        private val pageCount: Int
        private val stepSize: Int

        init {
            // Range 2 gives 4 weekly pages and range 3 gives 6 monthly pages. Anything else gives
            // 30 daily pages, and stepSize is the Calendar field each page moves by.
            when (rangeType) {
                2 -> {
                    pageCount = 4
                    stepSize = Calendar.WEEK_OF_YEAR
                }
                3 -> {
                    pageCount = 6
                    stepSize = Calendar.MONTH
                }
                else -> {
                    pageCount = 30
                    stepSize = Calendar.DAY_OF_YEAR
                }
            }
        }

        override fun getCount(): Int {
            return pageCount
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The listener is attached before loadData so that a result reaches the panel's cache.
            // The view is returned as the page object, which isViewFromObject compares by
            // identity.
            val presenter = FitnessChartView(container, chartType, rangeType, getTimeForPosition(position))
            presenters.put(position, presenter)
            val view = presenter.chartView
            view.tag = "viewpager_position_$position"
            view.setTag(R.id.tag_chart_presenter, presenter)
            presenter.onFitnessDataChangeListener = dataListener
            presenter.loadData()
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Cancels the page's pending loads before its view leaves the container.
            presenters.get(position).cancelRequests()
            container.removeView(obj as View)
        }

        fun getTimeForPosition(position: Int): Long {
            // Counts periods back from the last page. With 4 weekly pages, position 1 gives
            // positionFromBottom 2, so the result is endTime minus two weeks. Calendar handles
            // month and year boundaries.
            val positionFromBottom = count - 1 - position
            val c = Calendar.getInstance()
            c.timeInMillis = endTime
            c.add(stepSize, -positionFromBottom)
            return c.timeInMillis
        }
    }
}
