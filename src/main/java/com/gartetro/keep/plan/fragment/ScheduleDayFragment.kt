/*
 * Shows one day of a schedule as a list and loads ads for that day. The day comes from dayData
 * when set, otherwise from the serialized "intent.key.day.data" argument. bindData hands the
 * adapter to a ScheduleListBuilder, which adds the day's items and observes data and ads. Each
 * time the page becomes visible, the builder reloads the day's ads, and it is cleared when the
 * view is destroyed.
 */
package com.gartetro.keep.plan.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.keep.common.utils.NetworkUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.model.schedule.ScheduleDayData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.adapter.ScheduleDayAdapter
import com.gartetro.keep.plan.helper.ScheduleListBuilder
import kotlinx.android.synthetic.main.fragment_schedule_day.*

class ScheduleDayFragment: BaseFragment() {

    private val adapter = ScheduleDayAdapter()
    private var dayData: ScheduleDayData? = null
    // Null until bindData runs, so the safe calls in setUserVisibleHint and onDestroyView do
    // nothing before then.
    private var dayHelper: ScheduleListBuilder? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_day
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        bindData()
    }

    private fun setupRecyclerView() {
        recycleViewScheduleWeek.layoutManager = LinearLayoutManager(context)
        recycleViewScheduleWeek.adapter = adapter
    }

    private fun bindData() {
        dayHelper = ScheduleListBuilder(adapter, activity)
        getDayData()?.let { data ->
            dayHelper?.run {
                // Day items are added only while a context is present; the observers are
                // registered either way.
                context?.let { addDayItems(it, data) }
                observeData(this@ScheduleDayFragment)
                observeAd(this@ScheduleDayFragment, context, data)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) return
        getDayData()?.let { data ->
            dayHelper?.loadDayAds(data, context== null || NetworkUtils.isConnected(context))
        }
    }

    private fun getDayData(): ScheduleDayData? = dayData
            ?: arguments!!.getSerializable("intent.key.day.data") as ScheduleDayData

    override fun onDestroyView() {
        // Clears the builder before the base class destroys the view.
        dayHelper?.clear()
        super.onDestroyView()
    }

    companion object {

        fun newInstance(context: Context, bundle: Bundle?): ScheduleDayFragment {
            return Fragment.instantiate(context,
                    ScheduleDayFragment::class.java.name, bundle) as ScheduleDayFragment
        }
    }
}
