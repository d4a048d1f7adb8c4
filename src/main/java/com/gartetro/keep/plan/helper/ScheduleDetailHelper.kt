/*
 * Connects ScheduleViewModel to a ScheduleDetailView for the schedule whose id is in
 * ScheduleIdStore. observeSchedule registers observers on three view-model streams, and
 * loadIfNeeded starts a detail request. A successful result is stored in scheduleDetail and shown.
 * Only the primary detail stream also caches the result and re-syncs the calendar, and an error on
 * that stream falls back to a content load for the same id. The loading flag stops overlapping
 * requests between a request and its result. buildScheduleItems and findTodayIndex flatten weeks
 * and days into one tab order, and findTodayIndex relies on scheduleDetail having been set by an
 * observer.
 */
package com.gartetro.keep.plan.helper

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.TimeConvertUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.plan.fragment.ScheduleDayFragment
import com.gartetro.keep.plan.mvp.model.DayTabInfo
import com.gartetro.keep.plan.mvp.model.TabFragmentInfo
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.workouts.schedule.ScheduleIdStore
import de.greenrobot.event.EventBus
import java.io.Serializable
import java.util.Locale

class ScheduleDetailHelper(private val viewModel: ScheduleViewModel) {

    /**
     * Set by loadIfNeeded. It is cleared by a primary success with a payload, or by any
     * content-stream success, error or null. A primary error leaves it set until the fallback
     * content result arrives.
     */
    private var loading = false
    /**
     * Latest detail from either stream; findTodayIndex returns 0 while this is null.
     */
    private var scheduleDetail: ScheduleDetailEntity.ScheduleDetailData? = null

    fun observeSchedule(callback: ScheduleDetailView) {
        val lifecycleOwner = callback.getLifecycleOwner()

        viewModel.getScheduleDetailData().result.observe(lifecycleOwner, Observer { res ->
            if (res?.isSuccess == true && res.data != null) {
                loading = false
                res.data.data?.let { detail ->
                    scheduleDetail = detail
                    callback.showScheduleDetail(detail)
                    persistScheduleDetail(detail)
                }
            }
            // Falls back to loading the content for the same id, whose observer below clears
            // loading.
            if (res?.isError == true) {
                viewModel.loadScheduleDetailContent(ScheduleIdStore.scheduleId)
            }
        })

        viewModel.getScheduleDetailContentData().result.observe(lifecycleOwner, Observer { res ->
            if (res?.isSuccess == true) {
                loading = false
                res.data?.let { scheduleDetail = it; callback.showScheduleDetail(it) }
            }
            // Clearing on null or error lets the next loadIfNeeded call retry.
            if (res == null || res.isError) loading = false
        })

        // Any non-null quit result posts a PlanChangedEvent on the default EventBus, whatever its
        // content.
        viewModel.getScheduleQuitData().asLiveData().observe(lifecycleOwner, Observer { res ->
            if (res != null) {
                EventBus.getDefault().post(PlanChangedEvent())
            }
        })
    }

    fun loadIfNeeded(): Boolean {
        // Returns false and issues nothing while a request is pending or the id is empty; true
        // means a request was sent.
        if (loading || ScheduleIdStore.scheduleId.isEmpty()) return false
        loading = true
        viewModel.loadScheduleDetail(ScheduleIdStore.scheduleId)
        return true
    }

    /**
     * Produces one tab per day, walking weeks in order and the days inside each week, so two weeks
     * of seven days give 14 tabs indexed 0 to 13. Each fragment receives its day as a Serializable
     * under the given bundle key.
     */
    fun buildScheduleItems(context: Context, weekDataList: List<ScheduleDetailEntity.ScheduleWeekData>): List<TabFragmentInfo> {
        val items = mutableListOf<TabFragmentInfo>()

        for (week in weekDataList) {
            for (day in week.dayInfos) {
                val bundle = Bundle().apply {
                    putSerializable("intent.key.day.data", day as Serializable)
                }
                val scheduleDayFragment = ScheduleDayFragment.newInstance(context, bundle)
                val info = DayTabInfo(
                    label = TimeConvertUtils.getShortDate(day.date),
                    subLabel = TimeConvertUtils.convertYMDToWeek(day.date).uppercase(Locale.getDefault()),
                    index = day.normalCompletedPercent,
                    dayType = day.dayType,
                    completed = day.isToday
                )
                items.add(TabFragmentInfo(fragment = scheduleDayFragment, tabInfo = info))
            }
        }

        return items
    }

    /**
     * Counts days in the same order as buildScheduleItems. With seven-day weeks and today as the
     * third day of the second week, it returns 7 + 2 = 9. When showSummary is set it keeps
     * currentPosition; with no today it returns 0.
     */
    fun findTodayIndex(currentPosition: Int): Int {
        val detail = scheduleDetail ?: return 0
        if (detail.showSummary) return currentPosition
        var index = 0
        for (week in detail.weekInfos) {
            for (day in week.dayInfos) {
                if (day.isToday) return index
                index++
            }
        }
        return 0
    }

    /**
     * Caches the JSON under a key built from the schedule id. When calendar sync is on, it
     * re-syncs using the stored start and end indices; the callback it passes turns sync off and
     * clears the provider settings.
     */
    private fun persistScheduleDetail(detail: ScheduleDetailEntity.ScheduleDetailData) {
        CacheStore.save(GsonUtils.toJson(detail), "schedule_detail_" + ScheduleIdStore.scheduleId)
        if (PreferenceManager.scheduleProvider.isSynced) {
            val start = PreferenceManager.scheduleProvider.startIndex
            val end = PreferenceManager.scheduleProvider.endIndex
            ScheduleIdStore.syncCalendar(detail, start, end, false) {
                PreferenceManager.scheduleProvider.isSynced = false
                PreferenceManager.scheduleProvider.clear()
            }
        }
    }
}
