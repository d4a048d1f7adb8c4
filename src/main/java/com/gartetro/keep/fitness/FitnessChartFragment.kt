/*
 * Shows a full-screen fitness chart for the FitnessChartType read from the arguments that start
 * writes, with one page fragment per tab of that type. onCreate builds the page list in the same
 * order as chartType.tabs(), so list index, tab index and the tab layout's current index all refer
 * to the same page. onViewCreated then sets the theme background, wires the title bar icons and
 * adds every page to the container. Tab changes then show one page, hide the rest and report the
 * selected tab to analytics. The page list must be filled before onViewCreated runs, and the
 * fragment lifecycle calls onCreate first.
 */
package com.gartetro.keep.fitness

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.tab.SimpleTabLayout
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitness.chart.ChartSettings
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.utils.ActivityNavigator
import java.util.ArrayList
import java.util.HashMap

class FitnessChartFragment : Fragment() {
    /**
     * Default only; onCreate always replaces it from the arguments.
     */
    private var chartType = FitnessChartType.STEPS
    /**
     * Page fragments, one per tab in chartType.tabs() order; both the export click and tab-change
     * handling index into this list by tab position.
     */
    private val fragments: MutableList<FitnessChartPageFragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val types = FitnessChartType.values()
        // Throws if the fragment was created without arguments, so it must be opened through
        // start.
        val arguments: Bundle = arguments!!
        // The stored ordinal indexes values(); a missing key reads as 0 and selects the first
        // constant, and an ordinal outside the range throws.
        chartType = types[arguments.getInt(PARAM_TYPE)]
        for (type in chartType.tabs()) {
            fragments.add(FitnessChartPageFragment.newInstance(chartType, type.period()))
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container; the lint warning for this is suppressed above.
        return inflater.inflate(R.layout.fragment_tabhost_fitnesschart, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In the women app only weight, steps and heart rate get a per-type gradient; other types
        // keep the layout's own background.
        if (AppEnvironment.isWomen) {
            when (chartType) {
                FitnessChartType.WEIGHT -> requireView().findViewById<LinearLayout>(R.id.background)
                    .setBackgroundResource(R.drawable.bg_blue_green_gradient)
                FitnessChartType.STEPS -> requireView().findViewById<LinearLayout>(R.id.background)
                    .setBackgroundResource(R.drawable.bg_blue_green_gradient_steps)
                FitnessChartType.HEART_RATE -> requireView().findViewById<LinearLayout>(R.id.background)
                    .setBackgroundResource(R.drawable.bg_blue_green_gradient_heart_rate)
                else -> {}
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.background)
                .setBackgroundResource(ChartSettings.getBackgroundRes())
        }
        requireView().findViewById<CustomTitleBarItem>(R.id.titleBar).setTitle(chartType.title())

        requireView().findViewById<CustomTitleBarItem>(R.id.titleBar).leftIcon
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val activity = activity
                    activity?.onBackPressed()
                }
            })

        requireView().findViewById<CustomTitleBarItem>(R.id.titleBar).rightSecondIcon
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Export acts on whichever page the tab layout reports as current, which
                    // relies on page order matching tab order.
                    fragments[requireView()
                        .findViewById<SimpleTabLayout>(R.id.tabs).current].onExportClick()
                }
            })
        // Heart rate has no right-hand action, so the icon is hidden instead of wired.
        if (FitnessChartType.HEART_RATE == chartType) {
            requireView().findViewById<CustomTitleBarItem>(R.id.titleBar).rightIcon
                .setVisibility(View.GONE)
        } else {
            requireView().findViewById<CustomTitleBarItem>(R.id.titleBar).rightIcon
                .setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(view: View) {
                        // Types other than steps and weight get a listener whose click does
                        // nothing.
                        if (FitnessChartType.STEPS == chartType) {
                            StepsGoalActivity.launch(activity!!)
                        } else if (FitnessChartType.WEIGHT == chartType) {
                            WeightLogActivity.start(activity!!)
                        }
                    }
                })
        }
        // All pages are added up front; afterwards only their visibility is switched rather than
        // fragments being replaced.
        DateUtils.addFragments(this, R.id.fragmentContainer, fragments)
        requireView().findViewById<SimpleTabLayout>(R.id.tabs)
            .setupTabs(chartType.tabs(), object : SimpleTabLayout.OnTabChangeListener {
                override fun onTabChanged(index: Int, selected: SimpleTabLayout.Tab) {
                    (fragments).withIndex().forEach { (i, value) ->
                        if (i == index) {
                            DateUtils.showFragment(this@FitnessChartFragment, value)
                            trackTabAnalytics(i)
                        } else {
                            DateUtils.hideFragment(this@FitnessChartFragment, value)
                        }
                    }
                }
            })
    }

    private fun trackTabAnalytics(index: Int) {
        val params: MutableMap<String, String> = HashMap()
        // Maps the tab's period to the label sent with the event, e.g. period 2 gives tab=week,
        // and any period other than 1 or 2 gives month.
        params["tab"] = when (chartType.tabs()[index].period()) {
            1 -> "day"
            2 -> "week"
            else -> "month"
        }

        // The event name joins the fixed dashboard_ prefix with the chart type's label.
        AnalyticsTracker.trackEvent("dashboard_" + chartType.label(), params)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val PARAM_TYPE = "fitness_type"
        fun start(context: Context, type: FitnessChartType) {
            val args = Bundle()
            // Passes the enum's ordinal, which onCreate turns back into a type, so both sides
            // depend on the same constant order.
            args.putInt(PARAM_TYPE, type.ordinal)
            ActivityNavigator.startFullScreenContainer(context, FitnessChartFragment::class.java, args)
        }
    }
}
