package com.gartetro.keep.fitness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.fitness.charts.FitnessChartPanel

/**
 * One tab of the fitness chart screen: the pages of its period (day, week or month) up to now,
 * with their summaries.
 */
class FitnessChartPageFragment : Fragment() {

    private var panel: FitnessChartPanel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fitness_chart_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        panel = FitnessChartPanel(view, FitnessChartType.values()[args.getInt(ARG_TYPE)], args.getInt(ARG_PERIOD),
            System.currentTimeMillis())
    }

    /** Shares the shown page as a picture. */
    fun onExportClick() {
        panel?.share()
    }

    companion object {
        private const val ARG_TYPE = "fitness_type"
        private const val ARG_PERIOD = "period"

        fun newInstance(type: FitnessChartType, period: Int) = FitnessChartPageFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type.ordinal)
                putInt(ARG_PERIOD, period)
            }
        }
    }
}
