/*
 * Shows a paged series of stats as a horizontal row of fixed-width bar columns. A blank spacer
 * sits at the start, and another at the end once the last page has arrived, so any column can be
 * scrolled to the screen center. Construction sends the first request, and each response goes
 * through bindGraphData, which stores or appends the stats, moves the paging cursor and rescales
 * the bars against maxValue. The scroll listener selects the column under the screen middle when
 * scrolling stops and asks for the next page near the end. bindGraphData reads recyclerView, so
 * the adapter expects to be attached before the first response.
 */
package com.gartetro.keep.intl.datacenter.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.view.SimpleViewHolder
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.person.DataCenterGraphEntity
import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.domain.utils.DomainLogger
import com.gartetro.keep.intl.datacenter.R
import com.gartetro.keep.intl.datacenter.event.DataCenterChangeEvent
import com.gartetro.keep.intl.datacenter.event.DataCenterEvent
import com.gartetro.keep.intl.datacenter.event.EmptyLogEvent
import com.gartetro.keep.intl.datacenter.helper.DataCenterConfig
import com.gartetro.keep.intl.datacenter.helper.DataCenterTextFormatter
import de.greenrobot.event.EventBus
import java8.util.stream.StreamSupport

class DataCenterAdapter(
        private val config: DataCenterConfig,
        private val initialIndex: Int,
        private val initialTimestamp: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var recyclerView: RecyclerView? = null
    private var statsList: MutableList<StatsDetailContent>? = null
    /**
     * Index into statsList, always one less than the adapter position of the same column, because
     * position 0 is the leading spacer.
     */
    private var currIndex: Int = 0
    /**
     * Paging cursor: the start time of the last loaded stat, sent as the timestamp argument when
     * loading more.
     */
    private var timestamp: Long = 0
    private var maxValue: Double = 0.toDouble()
    private var hasMore: Boolean = false

    private var loadListener: ColumnScrollListener? = null


    init {
        requestGraphData(false)
    }

    private fun isSupportedType(): Boolean {
        return config.isDataCenterAllType || config.isDataCenterTrainType || config.isDataCenterYogaType
    }

    private fun requestGraphData(isLoadMore: Boolean) {
        // The first request sends an empty timestamp; later pages continue from the stored cursor.
        val timestamp = if (isLoadMore) this@DataCenterAdapter.timestamp.toString() else ""
        RestDataSource.userService.getDataCenterGraphData(this.config.workoutType, this.config.dateType, timestamp)
                .enqueue(object : ResponseCallback<DataCenterGraphEntity>() {
                    override fun onSuccess(dataCenterGraphEntity: DataCenterGraphEntity?) {
                        bindGraphData(dataCenterGraphEntity, isLoadMore)
                    }

                    override fun onFailure(exceptionCode: Int) {
                        allowLoadMore()
                    }
                })
    }

    private fun bindGraphData(dataCenterGraphEntity: DataCenterGraphEntity?, isLoadMore: Boolean) {
        // Re-enables the scroll listener's load check before binding, so the next page can be
        // requested once this response is handled.
        allowLoadMore()
        if (isLoadMore && statsList != null) {
            statsList!!.addAll(dataCenterGraphEntity!!.getData().getStats())
        } else {
            statsList = dataCenterGraphEntity!!.getData().getStats()
        }

        // hasMore also decides whether getItemCount adds the trailing spacer.
        hasMore = !dataCenterGraphEntity.getData().isLastPage()

        updateMaxValue()

        // A non-empty list moves the cursor. On the first load it also publishes the selected
        // column. An empty list posts EmptyLogEvent instead.
        if (statsList != null && statsList!!.size > 0) {
            timestamp = statsList!![statsList!!.size - 1].getStartTime()
            if (!isLoadMore) {
                postSingleDataChange()
            }
        } else {
            EventBus.getDefault().post(EmptyLogEvent(config))
        }

        // Only the first load restores the selection. Loading more keeps whatever column the user
        // picked.
        if (!isLoadMore) {
            currIndex = initialIndex
            resetSelectionIfChanged()
        }


        notifyDataSetChanged()

        // After layout, the list is moved by currIndex column widths so the restored column is
        // shown, and its data is published again.
        ViewUtils.runOnGlobalLayout(recyclerView!!) {
            try {
                if (!isLoadMore && initialIndex > 0) {
                    recyclerView!!.scrollBy(-(ViewUtils.dpToPx(recyclerView!!.context, config.columnWidthDp.toFloat()) * currIndex), 0)
                    postSingleDataChange()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Falls back to the first column when the stat at initialIndex no longer starts at
     * initialTimestamp. If the list is empty, the index is out of range or the stat has no
     * timestamps, currIndex is left unchanged.
     */
    private fun resetSelectionIfChanged() {
        if (CollectionUtils.isEmpty(statsList)) {
            return
        }

        if (statsList!!.size <= currIndex) {
            return
        }

        if (CollectionUtils.isEmpty(statsList!![currIndex].timestamp)) {
            return
        }

        val newFirstTimestamp = statsList!![currIndex].timestamp[0]
        if (initialTimestamp != newFirstTimestamp) {
            currIndex = 0
        }
    }

    private fun allowLoadMore() {
        if (loadListener != null) {
            loadListener!!.allowNextLoad()
        }
    }

    private fun updateMaxValue() {
        if (CollectionUtils.isEmpty(statsList)) {
            return
        }
        // maxValue only grows. It keeps the larger of its old value and the current list's
        // maximum, so a later page with higher values rescales every bar on rebind.
        maxValue = Math.max(maxValue, StreamSupport.stream(statsList!!)
                .mapToDouble { it.getValue(isSupportedType()) }
                .max()
                .asDouble)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        loadListener = ColumnScrollListener(recyclerView.layoutManager as LinearLayoutManager)
        recyclerView.addOnScrollListener(loadListener!!)
    }

    override fun getItemViewType(position: Int): Int {
        // Example with 10 stats: positions 0 and 11 and above are spacers (type 1), and positions
        // 1 to 10 are columns (type 0).
        return if (position <= 0 || position >= statsList!!.size + 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_data_center_single_column, parent, false)
            ViewUtils.setWidth(itemView, config.columnWidthDp)
            return SingleColumnViewHolder(itemView)
        }
        val blankView = View(parent.context)
        val padding = calculateSidePadding(parent)
        blankView.setLayoutParams(ViewGroup.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT))
        return SimpleViewHolder(blankView)
    }

    /**
     * Half the space left beside one column, so a column placed after this spacer is centered.
     * Example: 1080 px screen, 60 dp column at density 3 (180 px) gives 450 px.
     */
    private fun calculateSidePadding(view: View): Int {
        val screenWidth = view.resources.displayMetrics.widthPixels
        val itemWidth = ViewUtils.dpToPx(view.context, config.columnWidthDp.toFloat())
        return (screenWidth - itemWidth) / 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SingleColumnViewHolder) {
            val statsDetail = statsList!![position - 1]
            // The first column shows the fixed title prefix instead of a formatted date.
            val dateText = if (position == 1) config.titleDatePrefix else DataCenterTextFormatter.formatShortDate(config, statsDetail.timestamp)
            holder.textView.text = dateText

            val value = statsDetail.getValue(isSupportedType())
            holder.blockView.setPadding(0, calculateBlockPadding(holder.blockView.context, value), 0, 0)

            // Only the selected column gets 12 dip white text and a selected block; every other
            // column gets 11 dip text in white_40.
            val textSize = if (currIndex == position - 1) 12f else 11f
            val color = if (currIndex == position - 1) ResourceUtils.getColor(R.color.white) else ResourceUtils.getColor(R.color.white_40)
            holder.year.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            holder.year.setTextColor(color)
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            holder.textView.setTextColor(color)
            holder.blockView.setSelected(currIndex == position - 1)
            DataCenterTextFormatter.bindYearLabel(config, holder, statsDetail)
        }
    }

    /**
     * Returns top padding, meaning the empty space above the bar. A zero value gets the full block
     * height, so no bar shows. Otherwise the space shrinks in proportion to value / maxValue
     * within the height minus 16 dp. Example: 200 px height, 16 dp = 48 px, maxValue 10, value 5
     * gives 152 * 5 / 10 = 76.
     */
    private fun calculateBlockPadding(context: Context, value: Double): Int {
        val maxHeight = context.resources.getDimensionPixelOffset(R.dimen.data_center_column_block_height)
        var realHeight = maxHeight
        if (value != 0.0) {
            realHeight = ((maxHeight - ViewUtils.dpToPx(context, 16f)) * (maxValue - value) / maxValue).toInt()
        }
        return realHeight
    }

    override fun getItemCount(): Int {
        // Example: 10 stats with more pages gives 11 items (leading spacer only); on the last page
        // it gives 12.
        return if (statsList == null) 0 else statsList!!.size + if (hasMore) 1 else 2
    }

    private fun selectColumn(columnRoot: View, newIndex: Int) {
        currIndex = newIndex
        notifyDataSetChanged()
        // Moving the column's left edge to the side padding centers it, since that padding is half
        // of the screen width minus the column width.
        recyclerView!!.scrollBy(columnRoot.left - calculateSidePadding(columnRoot), 0)
        postSingleDataChange()
    }

    private fun postSingleDataChange() {
        // An out-of-range index, for example one kept by resetSelectionIfChanged, is logged and no
        // event is sent.
        if (currIndex >= statsList!!.size || currIndex < 0) {
            DomainLogger.log(Exception("Datacenter currIndex illegal"), DataCenterAdapter::class.java,
                    "postSingleDataChange", "currIndex == $currIndex")
            return
        }

        EventBus.getDefault().post(DataCenterEvent(statsList!![currIndex], config,
                DataCenterTextFormatter.formatLongDate(config, statsList!![currIndex].timestamp)))
        EventBus.getDefault().post(DataCenterChangeEvent(config))
    }


    private inner class ColumnScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        private val PAGER_ITEM_PRELOAD_COUNT = 5

        private var lastVisibleItem: Int = 0
        private var visibleItemCount: Int = 0
        private var totalItemCount: Int = 0
        private var isRequestPending = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The search starts midway between the first and last fully visible positions and
                // walks left or right until a child spans the screen middle. It stops if that
                // position has no view.
                val computedPosition = (layoutManager.findFirstCompletelyVisibleItemPosition() +
                        layoutManager.findLastCompletelyVisibleItemPosition()) / 2
                val middle = recyclerView.resources.displayMetrics.widthPixels / 2
                var i = computedPosition
                while (true) {
                    val child = layoutManager.findViewByPosition(i) ?: break
                    if (child.right >= middle && child.left < middle) {
                        val childCenter = (child.left + child.right) / 2
                        // Skips reselecting when this column is already selected and its center is
                        // within 5 px of the screen middle. This avoids a re-scroll and a
                        // duplicate event.
                        if (i - 1 == currIndex && Math.abs(childCenter - middle) <= 5) {
                            return
                        }
                        // Adapter position i maps to stats index i - 1.
                        selectColumn(child, i - 1)
                        return
                    } else if (child.right < middle) {
                        i -= 1
                    } else {
                        i += 1
                    }
                }
            }

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            checkLoadMore(recyclerView)
        }

        private fun checkLoadMore(recyclerView: RecyclerView) {
            visibleItemCount = recyclerView.childCount
            totalItemCount = layoutManager.itemCount
            lastVisibleItem = layoutManager.findFirstVisibleItemPosition()
            // The flag is false only after a response or failure has called allowNextLoad, and
            // true again once a request is sent. This allows one page request at a time, and none
            // before the first response. A request fires when within 5 items of the end. Example:
            // total 30, 8 visible, first visible 17 gives 22 <= 22.
            if (!isRequestPending && totalItemCount - visibleItemCount <= lastVisibleItem + PAGER_ITEM_PRELOAD_COUNT) {
                // Without more pages nothing is sent, and the flag stays false.
                if (hasMore) {
                    requestGraphData(true)
                    isRequestPending = true
                }
            }
        }

        fun allowNextLoad() {
            isRequestPending = false
        }

    }

    inner class SingleColumnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var year: TextView
        lateinit var textView: TextView
        lateinit var blockView: ImageView
        private lateinit var layoutRoot: RelativeLayout


        init {

            bindViews(itemView)
        }

        private fun bindViews(itemView: View) {
            year = itemView.findViewById(R.id.item_data_center_single_column_year)
            textView = itemView.findViewById(R.id.item_data_center_single_column_text)
            blockView = itemView.findViewById(R.id.item_data_center_single_column_block)
            layoutRoot = itemView.findViewById(R.id.item_data_center_single_column_wrapper)

            // The click maps the adapter position to a stats index in the same way as the scroll
            // selection does.
            layoutRoot.setOnClickListener { v -> selectColumn(v, adapterPosition - 1) }
        }
    }
}
