/*
 * Shows a paged list of workout logs under two fixed summary rows, picking each row's layout from
 * the sport and period flags of one DataCenterConfig. Positions 0 and 1 are summary rows, and
 * every later position reads logDetailData at position minus 2. A DataCenterEvent rebinds the
 * cached summary holders and reloads the first page, which replaces the list. Scrolling to the end
 * appends the next page. Each response is flattened into header, log and divider items, with a
 * single empty placeholder when nothing is listed. The paging key, the workout id and the cached
 * holders are shared between event handlers, binding and the network callbacks.
 */
package com.gartetro.keep.intl.datacenter.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.view.CommonViewHolder
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.LoadMoreListener
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.person.DataCenterLogDetailEntity
import com.gartetro.keep.data.model.person.DataCenterLogDetailWrapper
import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.intl.datacenter.event.DataCenterEvent
import com.gartetro.keep.intl.datacenter.event.EmptyLogEvent
import com.gartetro.keep.intl.datacenter.helper.DataCenterConfig
import com.gartetro.keep.intl.datacenter.singlesum.BestRunViewHolder
import com.gartetro.keep.intl.datacenter.singlesum.ColumnChartViewHolder
import com.gartetro.keep.intl.datacenter.singlesum.CurrProgressViewHolder
import com.gartetro.keep.intl.datacenter.singlesum.DataCenterSingleSumViewHolder
import com.gartetro.keep.intl.datacenter.singlesum.LogDetailHeaderViewHolder
import com.gartetro.keep.intl.datacenter.singlesum.LogDetailViewHolder
import com.gartetro.keep.intl.datacenter.singlesum.SingleRunSumViewHolder
import java.util.LinkedList

/**
 * The init block dereferences recyclerView with !!, so the adapter must be built with a non-null
 * view even though the parameter is nullable.
 */
class DataCenterLogDetailAdapter(dataConfig: DataCenterConfig, private val recyclerView: PullRecyclerView?, private val dataType: Int, private val dateKey: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataCenterConfig: DataCenterConfig = dataConfig
    /**
     * Holds only the rows after the first two, with mixed types: header, log, divider and empty
     * placeholder objects, which getItemViewType tells apart by runtime type.
     */
    private val logDetailData: LinkedList<Any> = LinkedList()
    /**
     * The last holders bound for these rows are kept so that events can rebind or empty them
     * directly, without notifying the adapter.
     */
    private var singleSumHolder: DataCenterSingleSumViewHolder? = null
    private var singleRunHolder: SingleRunSumViewHolder? = null
    private var columnChartHolder: ColumnChartViewHolder? = null
    private var recordContent: StatsDetailContent? = null
    /**
     * When null, the first page is requested. Each successful response sets it, and a
     * DataCenterEvent resets it to null before reloading.
     */
    private var nextPageKey: String? = null
    private var workoutId: String? = null

    init {
        // Load more passes true, so the new page is appended instead of replacing what is already
        // listed.
        recyclerView!!.setLoadMoreListener(object : LoadMoreListener {
            override fun onLoadMore() {
                loadLogDetail(true)
            }
        })
    }

    /**
     * Only the two fixed rows read recordContent, so only positions 0 and 1 are refreshed.
     */
    fun setStatsDetail(bestRecordContent: StatsDetailContent) {
        this.recordContent = bestRecordContent
        notifyItemChanged(0)
        notifyItemChanged(1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 0-4: first row, 16-18: summary row, 32-35: log list items
        when (viewType) {
            0 -> return CurrProgressViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_curr_progress))

            1 -> return ColumnChartViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_column_chart))

            // Types 2 and 3 share one holder; the sport flags are applied on bind by setSportType,
            // not by the view type.
            2 ->
                return BestRunViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_best_run))
            3 ->
                return BestRunViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_best_run))
            16 ->
                return DataCenterSingleSumViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_single_sum))
            17 ->
                return SingleRunSumViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_single_run_sum))
            18 ->
                return SingleRunSumViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_single_run_sum))
            32 ->
                return LogDetailHeaderViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_log_detail_header))
            33 ->
                return LogDetailViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_log_detail))
            // Train and yoga configs get their own divider layout; every other config uses the
            // default divider.
            34 -> {
                if (dataCenterConfig.isDataCenterTrainType() || dataCenterConfig.isDataCenterYogaType()) {
                    return CommonViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_log_detail_divider_train))
                }
                return CommonViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_log_detail_divider))
            }
            35 ->
                return CommonViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_log_detail_empty))
            else -> {
                // Type 4, which getItemViewType returns at position 0 for a specific sport other
                // than run, hike or cycle when isTypeAll is set, lands here, as does any unlisted
                // type.
                val holder = CommonViewHolder(ViewUtils.inflate(parent, R.layout.item_data_center_curr_progress))
                holder.setState(0)
                return holder
            }
        }
    }

    /**
     * Rows fed by recordContent are filled only when isTypeAll is set; otherwise they stay unbound
     * until onEvent rebinds the cached holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CurrProgressViewHolder) {
            if (dataCenterConfig.isTypeAll) {
                recordContent?.let {
                    holder.bindData(it.currentProgress)
                }
            }
        } else if (holder is ColumnChartViewHolder) {

            // Cached so that an EmptyLogEvent can switch the chart to its empty state later.
            columnChartHolder = holder
            holder.bindData(dataCenterConfig, dataType, dateKey)

        } else if (holder is BestRunViewHolder) {

            // The sport type is set before the null and isTypeAll checks, so it applies even when
            // no record data has arrived yet.
            holder.setSportType(dataCenterConfig.isDataCenterCycleType, dataCenterConfig.isDataCenterHikeType)
            recordContent?.let {
                if (dataCenterConfig.isTypeAll) {
                    when {
                        dataCenterConfig.isDataCenterRunType -> {
                            holder.bindRunRecord(it.bestRecord)
                        }
                        dataCenterConfig.isDataCenterHikeType -> {
                            holder.bindHikeRecord(it.bestRecord)
                        }
                        dataCenterConfig.isDataCenterCycleType -> {
                            holder.bindCycleRecord(it.bestRecord)
                        }
                    }
                }
            }
        } else if (holder is DataCenterSingleSumViewHolder) {
            singleSumHolder = holder
            holder.setConfig(dataCenterConfig)
            if (dataCenterConfig.isTypeAll) {
                holder.bindData(recordContent, "")
            }
        } else if (holder is SingleRunSumViewHolder) {
            singleRunHolder = holder
            if (dataCenterConfig.isTypeAll) {
                val workoutType = dataCenterConfig.getWorkoutTypeResource(holder.itemView.context)
                // Checked in the order cycle, then hike; any other config falls through to the run
                // binding.
                if (dataCenterConfig.isDataCenterCycleType) {
                    holder.bindCycleData(recordContent, workoutType, "", dataCenterConfig)
                } else if (dataCenterConfig.isDataCenterHikeType) {
                    holder.bindHikeData(recordContent, workoutType, "", dataCenterConfig)
                } else {
                    holder.bindRunData(recordContent, workoutType, "", dataCenterConfig)
                }
            }
        } else if (holder is LogDetailViewHolder) {
            // the first two rows are not part of the log list
            val logDetailContent = logDetailData[position - 2] as DataCenterLogDetailWrapper.LogDetailContent
            // Position 2 maps to index 0 of logDetailData.
            val content = logDetailContent.logDetail
            holder.bindData(content, dataCenterConfig)
        } else if (holder is LogDetailHeaderViewHolder) {
            val headerContent = logDetailData[position - 2] as DataCenterLogDetailWrapper.LogDetailHeaderContent
            holder.bindData(headerContent)
        }
    }

    override fun getItemCount(): Int {
        // Never below 2, since the summary rows are shown even with no logs.
        return 2 + logDetailData.size
    }

    /**
     * Example: a config with isDataCenterAllType set and isTypeAll false gives type 1 (column
     * chart) at position 0 and type 16 at position 1. A run config with isTypeAll gives type 2 at
     * position 0 and type 17 at position 1.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> {
                if (dataCenterConfig.isDataCenterAllType) {
                    return if (dataCenterConfig.isTypeAll) {
                        0
                    } else {
                        1
                    }
                } else if (dataCenterConfig.isTypeAll) {
                    if (dataCenterConfig.isDataCenterRunType || dataCenterConfig.isDataCenterHikeType) {
                        return 2
                    }
                    if (dataCenterConfig.isDataCenterCycleType) {
                        return 3
                    }
                    return 4
                } else return 1
            }
            1 -> {
                if (dataCenterConfig.isDataCenterAllType ||
                        dataCenterConfig.isDataCenterTrainType ||
                        dataCenterConfig.isDataCenterYogaType) {
                    return 16
                } else if (dataCenterConfig.isDataCenterRunType || dataCenterConfig.isDataCenterHikeType) {
                    return 17
                } else {
                    return 18
                }
            }
            else -> {
                // LogDetailContent, and any other unmatched type, falls through to 33.
                val type = logDetailData[position - 2]
                when (type) {
                    is DataCenterLogDetailWrapper.LogDetailHeaderContent -> {
                        return 32
                    }
                    is DataCenterLogDetailWrapper.LogDetailDivider -> {
                        return 34
                    }
                    is DataCenterLogDetailWrapper.LogDetailEmptyView -> {
                        return 35
                    }
                }
                return 33
            }
        }
    }

    fun onEvent(event: DataCenterEvent) {
        // Events for other configs are ignored, matched by position alone, whereas EmptyLogEvent
        // compares the whole config.
        if (dataCenterConfig.position == event.config.position) {
            val workout = dataCenterConfig.getWorkoutTypeResource(recyclerView!!.context)
            val mSingleSum = singleSumHolder
            val mSingleRun = singleRunHolder

            // All, train and yoga configs rebind the single-sum holder, while run, cycle and hike
            // configs rebind the single-run holder. If the matching holder has not been bound yet,
            // nothing is rebound, but the reload below still runs.
            if ((dataCenterConfig.isDataCenterAllType() ||
                        dataCenterConfig.isDataCenterTrainType() ||
                        dataCenterConfig.isDataCenterYogaType()) &&
                    mSingleSum != null) {
                mSingleSum.bindData(event.content, event.key)
            } else if (dataCenterConfig.isDataCenterRunType() &&
                    mSingleRun != null) {
                mSingleRun.bindRunData(event.content, workout, event.key, event.config)
            } else if (dataCenterConfig.isDataCenterCycleType() &&
                    mSingleRun != null) {
                mSingleRun.bindCycleData(event.content, workout, event.key, event.config)
            } else if (dataCenterConfig.isDataCenterHikeType() &&
                    mSingleRun != null) {
                mSingleRun.bindHikeData(event.content, workout, event.key, event.config)
            }

            // A null content keeps the previous workoutId, though loadLogDetail discards it anyway
            // when isTypeAll is set.
            event.content?.let {
                workoutId = it.id.toString()
            }
            nextPageKey = null
            loadLogDetail(false)
        }
    }

    fun onEvent(emptyLogEvent: EmptyLogEvent) {
        if (emptyLogEvent.config == dataCenterConfig) {
            columnChartHolder?.showEmptyState()
            singleSumHolder?.showEmptyState()
            singleRunHolder?.showEmptyState(dataCenterConfig)

            // The placeholder is only added when the list is empty, so logs already loaded stay
            // visible beside the emptied summary rows.
            ensureEmptyView()
            notifyDataSetChanged()
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is just the adapter position, so it stays with the slot rather than with the item
        // shown there.
        return position.toLong()
    }

    private fun loadLogDetail(isLoadMore: Boolean) {
        // With isTypeAll set, no workout id is sent. Otherwise the id taken from the last
        // DataCenterEvent is used.
        workoutId = if (dataCenterConfig.isTypeAll) null else workoutId
        RestDataSource.userService.getDataCenterLogDetailData(dataCenterConfig.getWorkoutType(), workoutId,
                dataCenterConfig.dateType, nextPageKey)
                .enqueue(object : ResponseCallback<DataCenterLogDetailEntity>() {
                    override fun onSuccess(entity: DataCenterLogDetailEntity?) {
                        if (recyclerView != null) {
                            // Further loading is allowed only while the server reports more pages.
                            recyclerView.setCanLoadMore(!entity!!.data.isLastPage)
                            nextPageKey = entity.data.nextPageKey.toString()

                            // A refresh clears the old items only after it succeeds, so a failed
                            // refresh leaves the previous list in place.
                            if (!isLoadMore) {
                                logDetailData.clear()
                            }
                            processRecords(entity!!)
                        }
                    }

                    // After a failure, loading more stays disabled until a later successful
                    // response turns it back on.
                    override fun onFailure(code: Int) {
                        if (recyclerView != null) {
                            ensureEmptyView()
                            notifyDataSetChanged()
                            recyclerView.stopLoadMore()
                            recyclerView.setCanLoadMore(false)
                        }
                    }
                })
    }

    /**
     * Example: a record with three logs, at least one of them valid, yields header, log, divider,
     * log, divider, log, which is six items. A null record list adds nothing before the empty
     * check.
     */
    private fun processRecords(logEntity: DataCenterLogDetailEntity) {
        val records = logEntity.data?.records
        records?.let {
            for (item in it) {
                addRecordHeader(item)
                addLogDetails(item)
            }
        }
        // On load more the list is usually non-empty, so the placeholder is only added when the
        // combined result is empty.
        ensureEmptyView()
        finishLoading()
    }

    private fun addRecordHeader(recordsEntity: DataCenterLogDetailEntity.RecordsEntity) {
        val headerContent = DataCenterLogDetailWrapper.LogDetailHeaderContent()
        headerContent.setDate(recordsEntity.date)
        headerContent.setStats(recordsEntity.stats)
        headerContent.setDuration(recordsEntity.duration)
        // The period is shown for every config position except 0.
        headerContent.setShowPeriod(dataCenterConfig.position != 0)

        // Logs are added by addLogDetails whether or not they pass this check, so a record whose
        // logs are all invalid still lists them, only without a header.
        if (hasValidLog(recordsEntity)) {
            logDetailData.add(headerContent)
        }
    }

    private fun hasValidLog(recordsEntity: DataCenterLogDetailEntity.RecordsEntity): Boolean {
        // True when at least one log has a non-null training log marked valid or a non-null
        // outdoor log marked valid. An empty log list gives false.
        return recordsEntity.logs.any { it ->
            (it.trainingLog != null && it.isTrainingLogValid) ||
                    (it.outdoorLog != null && it.isOutdoorLogValid)
        }
    }

    private fun addLogDetails(recordsEntity: DataCenterLogDetailEntity.RecordsEntity) {
        val logDetails = recordsEntity.logs
        for (i in logDetails.indices) {
            val logDetailContent = DataCenterLogDetailWrapper.LogDetailContent()
            logDetailContent.setLogDetail(logDetails[i])
            logDetailData.add(logDetailContent)
            // Dividers go only between logs, so n logs give n minus 1 dividers and a single log
            // gets none.
            if (i < logDetails.size - 1) {
                logDetailData.add(DataCenterLogDetailWrapper.LogDetailDivider())
            }
        }
    }

    private fun ensureEmptyView() {
        if (logDetailData.size <= 0) {
            logDetailData.add(DataCenterLogDetailWrapper.LogDetailEmptyView())
        }
    }

    private fun finishLoading() {
        if (recyclerView != null) {
            recyclerView.stopLoadMore()
            // A full data set change also rebinds positions 0 and 1, which refreshes the cached
            // summary holders.
            notifyDataSetChanged()
        }
    }
}
