/*
 * Shows a list of data-center records for one configuration passed in the fragment arguments, with
 * pull-to-refresh turned off. The list view is built in onCreateView, but the adapter is created
 * only once the fragment both has a view and is visible to the user. Whichever of onCreateView and
 * setUserVisibleHint comes last therefore triggers initAdapter. The adapter is registered with
 * EventBus and unregistered when the view is destroyed. For configurations of the all type, the
 * best record is fetched over the network and given to the adapter and posted on the bus.
 */
package com.gartetro.keep.intl.datacenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.keep.common.utils.DurationUtils
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.person.DataCenterBestRecordEntity
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.intl.datacenter.event.DataCenterEvent
import com.gartetro.keep.intl.datacenter.helper.DataCenterConfig
import de.greenrobot.event.EventBus

class DataCenterFragment : Fragment() {
    private var recyclerView: PullRecyclerView? = null
    private var adapter: DataCenterLogDetailAdapter? = null
    private var config: DataCenterConfig? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container must be non-null here, because the view is built in code from the
        // container's context rather than inflated.
        recyclerView = PullRecyclerView(container!!.context)
        recyclerView!!.layoutManager = LinearLayoutManager(container.context)
        recyclerView!!.overScrollMode = ViewGroup.OVER_SCROLL_NEVER
        recyclerView!!.setBackgroundColor(resources.getColor(R.color.white))
        recyclerView!!.setCanRefresh(false)
        // A fragment that is already visible when its view is created gets its adapter now;
        // otherwise setUserVisibleHint creates it later.
        if (userVisibleHint) {
            initAdapter()
        }
        return recyclerView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can run before the view exists; initAdapter then does nothing because recyclerView
        // is still null, and onCreateView retries it.
        if (userVisibleHint) {
            initAdapter()
        }
    }

    private fun initAdapter() {
        // Needs a view, arguments and no adapter yet, so the adapter is created and registered
        // with EventBus at most once per view.
        if (recyclerView != null && adapter == null && arguments != null) {
            // The arguments must hold a DataCenterConfig under "typeConfig", because the non-null
            // cast throws otherwise.
            config = arguments!!.getSerializable("typeConfig") as DataCenterConfig
            // The defaults are the current time and row 0. Only a config of both the all type and
            // the day type reads both values from the arguments instead.
            var dailyTimestamp = DurationUtils.currentTimestamp()
            var dailyScrollIndex = 0
            config?.let {
                if (it.isDataCenterAllType() && it.isTypeDay()) {
                    dailyTimestamp = arguments!!.getLong("dailyTimestamp")
                    dailyScrollIndex = arguments!!.getInt("dailyScrollIndex")
                }
            }
            adapter = DataCenterLogDetailAdapter(config!!, recyclerView, dailyScrollIndex, dailyTimestamp)
            recyclerView!!.setAdapter(adapter)
            // Registered here and unregistered in onDestroyView; adapter is non-null only after this
            // line runs.
            EventBus.getDefault().register(adapter!!)
            if (config == null) {
                return
            }
            if (config!!.isTypeAll()) {
                loadBestRecord()
            }
        }
    }

    private fun loadBestRecord() {
        RestDataSource.userService
                .getDataCenterBestRecordData(config!!.workoutType)
                .enqueue(object : ResponseCallback<DataCenterBestRecordEntity>() {
                    override fun onSuccess(t: DataCenterBestRecordEntity?) {
                        // The same payload goes straight to this adapter and onto the bus, so
                        // other subscribers see the same best-record data.
                        adapter?.setStatsDetail(t!!.data)
                        EventBus.getDefault().post(DataCenterEvent(t!!.data, config!!, ""))
                    }
                })
    }

    override fun onDestroy() {
        recyclerView = null
        super.onDestroy()
        // The adapter is unregistered here only if onDestroyView has not already cleared it.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter!!)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter!!)
            adapter = null
        }
        recyclerView = null
    }
}
