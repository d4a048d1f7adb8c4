/*
 * Binds the rows of a data center page: the combo counts, the column graph, the best records, the
 * period sums and the log list. Each holder looks up its views once in its constructor. The binds
 * read nullable entity fields with a 0 fallback, so a missing entity shows zeros.
 */
package com.gartetro.keep.intl.datacenter.singlesum

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.model.person.DataCenterComboEntity
import com.gartetro.keep.data.model.person.DataCenterLogDetailEntity
import com.gartetro.keep.data.model.person.DataCenterLogDetailWrapper
import com.gartetro.keep.data.model.person.DataCenterMaxDataEntity
import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.intl.datacenter.helper.DataCenterConfig
import com.gartetro.keep.intl.datacenter.ui.DataCenterAdapter
import com.gartetro.keep.intl.datacenter.ui.DataCenterLogDetailItem

/** The all-time page's first row: the current and the longest run of days. */
class CurrProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val current: TextView = itemView.findViewById(R.id.text_current_combo)
    private val max: TextView = itemView.findViewById(R.id.text_max_combo)

    fun bindData(combo: DataCenterComboEntity?) {
        // A null combo, or a null count inside it, shows as 0 in both texts.
        current.text = ResourceUtils.getString(R.string.data_center_current_combo, combo?.current ?: 0)
        max.text = ResourceUtils.getString(R.string.data_center_max_combo, combo?.max ?: 0)
    }
}

/** A period page's first row: the graph, a column per day, week or month, the newest on the right. */
class ColumnChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val chart: RecyclerView = itemView.findViewById(R.id.recycler_data_center_column_chart)
    private val empty: View = itemView.findViewById(R.id.text_data_center_chart_empty)
    /**
     * The last config bound; it is compared by value through DataCenterConfig's generated equals.
     */
    private var config: DataCenterConfig? = null

    fun bindData(config: DataCenterConfig, scrollIndex: Int, timestamp: Long) {
        // The graph loads once; a rebind of the same page keeps it.
        if (this.config == config) return
        this.config = config
        // reverseLayout true puts adapter item 0 at the right edge, which is how the newest column
        // ends up on the right.
        chart.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, true)
        // The adapter is replaced only when the page changes, so the scrollIndex and timestamp of
        // a later bind of the same page are ignored.
        chart.adapter = DataCenterAdapter(config, scrollIndex, timestamp)
    }

    /**
     * Only makes the empty text visible; the graph's adapter stays as bound.
     */
    fun showEmptyState() {
        empty.visibility = View.VISIBLE
    }
}

/** The best run, hike or ride of a sport's all-time page. */
class BestRunViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val distance: TextView = itemView.findViewById(R.id.text_best_distance)
    private val duration: TextView = itemView.findViewById(R.id.text_best_duration)
    private val pace: TextView = itemView.findViewById(R.id.text_best_pace)

    fun setSportType(isCycle: Boolean, isHike: Boolean) {
        // Pace applies only to runs; rides and hikes hide the field.
        pace.visibility = if (isCycle || isHike) View.GONE else View.VISIBLE
    }

    fun bindRunRecord(record: DataCenterMaxDataEntity?) {
        // Distance and duration are bound the same way as for hikes, then pace is added.
        bindHikeRecord(record)
        // The average pace is truncated to a whole number before formatting, so 312.9 becomes 312;
        // a null pace is formatted from 0.
        pace.text = FormatUtils.formatMinutesSecondsOrDash((record?.averagePace ?: 0.0).toInt())
    }

    fun bindHikeRecord(record: DataCenterMaxDataEntity?) {
        distance.text = ResourceUtils.getString(R.string.number_km, FormatUtils.formatDecimal(record?.kmDistance ?: 0.0))
        duration.text = FormatUtils.formatDuration((record?.duration ?: 0).toLong())
    }

    /**
     * Rides show the same distance and duration as hikes and no pace.
     */
    fun bindCycleRecord(record: DataCenterMaxDataEntity?) {
        bindHikeRecord(record)
    }
}

/** A sport's sums for the selected period: distance, duration and count. */
class SingleRunSumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.text_run_sum_title)
    private val distance: TextView = itemView.findViewById(R.id.text_run_sum_distance)
    private val duration: TextView = itemView.findViewById(R.id.text_run_sum_duration)
    private val count: TextView = itemView.findViewById(R.id.text_run_sum_count)

    fun bindRunData(content: StatsDetailContent?, workoutType: String, date: String, config: DataCenterConfig) {
        // The all-time page has no period, so its title is the type alone; other pages append the
        // date text after a space.
        title.text = if (config.isTypeAll) workoutType else "$workoutType $date"
        distance.text = ResourceUtils.getString(R.string.number_km, FormatUtils.formatDecimal(content?.kmDistance ?: 0.0))
        duration.text = FormatUtils.formatDuration((content?.duration ?: 0).toLong())
        count.text = (content?.count ?: 0).toString()
    }

    fun bindCycleData(content: StatsDetailContent?, workoutType: String, date: String, config: DataCenterConfig) =
            bindRunData(content, workoutType, date, config)

    fun bindHikeData(content: StatsDetailContent?, workoutType: String, date: String, config: DataCenterConfig) =
            bindRunData(content, workoutType, date, config)

    /**
     * An empty period binds null content, which shows 0 km, a zero duration and a count of 0 under
     * the localized type name. With the empty date, titles on pages other than all-time end in a
     * trailing space.
     */
    fun showEmptyState(config: DataCenterConfig) =
            bindRunData(null, config.getWorkoutTypeResource(itemView.context), "", config)
}

/** A day's header in the log list: its date, minutes and calories. */
class LogDetailHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val date: TextView = itemView.findViewById(R.id.text_log_header_date)
    private val sums: TextView = itemView.findViewById(R.id.text_log_header_sums)

    fun bindData(header: DataCenterLogDetailWrapper.LogDetailHeaderContent) {
        date.text = header.date
        // The duration is widened to a long before formatting; the calories go into the string as
        // given.
        sums.text = ResourceUtils.getString(R.string.data_center_log_sums,
                FormatUtils.formatDuration(header.duration.toLong()), header.calorie)
    }
}

/** One log of the list. */
class LogDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindData(log: DataCenterLogDetailEntity.RecordsEntity.LogsEntity, config: DataCenterConfig) {
        (itemView as DataCenterLogDetailItem).setData(if (log.trainingLog != null) log.trainingLog else log.outdoorLog)
    }
}
