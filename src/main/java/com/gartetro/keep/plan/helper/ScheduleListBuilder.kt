/*
 * Builds the flat row list for one schedule day and hands it to a ScheduleDayAdapter. addDayItems
 * appends content rows and then, at the end, one ad placeholder and three article placeholders,
 * recording where they sit. loadDayAds starts the article and ad fetches, whose callbacks post
 * results into two LiveData holders. The observers registered by observeData and observeAd then
 * fill those placeholder rows in place and notify only their positions. Ads are kept in AdCache by
 * day date, so a date already served skips the ad service. addDayItems must run before any result
 * is applied, because it sets the placeholder positions.
 */
package com.gartetro.keep.plan.helper

import android.content.Context
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.data.model.schedule.ScheduleDayData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.adapter.ScheduleDayAdapter
import com.gartetro.keep.plan.mvp.model.AdItemModel
import com.gartetro.keep.plan.mvp.model.ArticleItemModel
import com.gartetro.keep.plan.mvp.model.CalorieItemModel
import com.gartetro.keep.plan.mvp.model.CoachItemModel
import com.gartetro.keep.plan.mvp.model.ExtraItemModel
import com.gartetro.keep.plan.mvp.model.RestDayItemModel
import com.gartetro.keep.plan.mvp.model.ScheduleDayBaseModel
import com.gartetro.keep.plan.mvp.model.TitleItemModel
import com.gartetro.keep.plan.mvp.model.WorkoutItemModel
import com.calnozo.ad.service.AdService
import com.calnozo.ad.service.consent.ConsentHelper
import com.calnozo.ad.service.model.AdContainer
import com.calnozo.ad.service.model.AdModel

class ScheduleListBuilder(private val adapter: ScheduleDayAdapter, private val activity: FragmentActivity?) {

    /**
     * Passed as adapter.data, so the stored positions index both this list and the adapter.
     */
    private val dayList = mutableListOf<ScheduleDayBaseModel>()

    // Positions of the article title and the two article items in dayList
    private lateinit var articlePositionArray: IntArray
    /**
     * A value of 0 means no placeholder yet. addDayItems always adds a rest row or at least one
     * workout row first, so a real position is at least 1.
     */
    private var summaryPosition = 0
    /**
     * Holds the latest article result; once it has a value, loadDayAds no longer fetches articles.
     */
    private val dataLiveData = MutableLiveData<ArticleResult>()
    private val adLiveData = MutableLiveData<AdModel>()

    /**
     * Created only in the training app. postValue lets the fetch call back on any thread while the
     * observer still runs on the main thread.
     */
    private val articleCallback: ArticleCallback? = if (AppEnvironment.isTraining) {
        object : ArticleCallback {
            override fun onArticleLoaded(result: ArticleResult) {
                dataLiveData.postValue(result)
            }
        }
    } else null

    /**
     * A null ad is dropped, so adLiveData stays empty and the next loadDayAds call tries again.
     */
    private val adCallback: (AdModel?) -> Unit = { ad ->
        ad?.let { adLiveData.postValue(it) }
    }

    fun observeData(lifecycleOwner: LifecycleOwner) {
        dataLiveData.observe(lifecycleOwner, Observer { applyDataUpdate(it) })
    }

    fun observeAd(lifecycleOwner: LifecycleOwner, context: Context?, day: ScheduleDayData) {
        adLiveData.observe(lifecycleOwner, Observer { applyAd(it, context, day) })
    }

    /**
     * Title goes to slot 0 and the first two items to slots 1 and 2. With one item, slot 2 keeps
     * its placeholder. The range of 3 works because the three slots are consecutive.
     */
    private fun applyDataUpdate(data: ArticleResult) {
        data.article?.let {
            (dayList[articlePositionArray[0]] as? TitleItemModel)?.title = it.title
        }
        data.items?.let { items ->
            (dayList[articlePositionArray[1]] as? ArticleItemModel)?.let {
                if (items.isNotEmpty()) it.articleItem = items[0].articleItem
            }
            (dayList[articlePositionArray[2]] as? ArticleItemModel)?.let {
                if (items.size > 1) it.articleItem = items[1].articleItem
            }
        }
        adapter.notifyItemRangeChanged(articlePositionArray[0], 3)
    }

    /**
     * Cached by date even when no placeholder exists yet, so a later load for that date reuses it.
     */
    private fun applyAd(ad: AdModel, context: Context?, day: ScheduleDayData) {
        AdCache.putAd(day.date, ad)
        if (summaryPosition != 0) bindAdToPosition(context, adapter, summaryPosition, ad)
    }

    /**
     * For two workouts with no extras and no coach guide, rows 0 and 1 are workouts, the ad
     * placeholder is at 2, and the article placeholders are at 3, 4 and 5.
     */
    fun addDayItems(context: Context, day: ScheduleDayData) {
        val hasExtras = !CollectionUtils.isEmpty(day.extraWorkouts) || day.dailyCalorieIntake != null

        // A leave day, a day off and a day with no workouts all show one rest row; leave takes
        // priority for its text.
        if (day.dayLeave() || day.dayOff() || day.workouts.isEmpty()) {
            dayList.add(RestDayItemModel(if (day.dayLeave()) R.string.leave_day else R.string.sleep_day))
            if (hasExtras) addExtraItems(context, day)
        } else {
            // The main-task title only appears when extra rows follow, to separate the two groups.
            if (hasExtras) dayList.add(TitleItemModel(context.getString(R.string.main_task)))
            for (workout in day.workouts) {
                dayList.add(WorkoutItemModel().apply {
                    workoutData = workout
                    selected = !day.isLocked
                    statusIcon = getWorkoutIcon(day, workout, true)
                })
            }
            if (hasExtras) addExtraItems(context, day)
        }

        if (!TextUtils.isEmpty(day.coachGuide)) {
            dayList.add(CoachItemModel(day.coachGuide))
        }

        summaryPosition = addSummaryPlaceholder()
        articlePositionArray = addArticlePlaceholders()
        adapter.data = dayList
    }

    /**
     * Each fetch is skipped once its LiveData holds a value; forceRefresh only reaches the article
     * fetch.
     */
    fun loadDayAds(day: ScheduleDayData, forceRefresh: Boolean) {
        if (dataLiveData.value == null) requestDailyAd(day, forceRefresh)
        if (adLiveData.value == null) loadAdForDay(day)
    }

    /**
     * Each index is read as size - 1 right after its add, so the three positions are consecutive,
     * which applyDataUpdate's range notify relies on.
     */
    private fun addArticlePlaceholders(): IntArray {
        return intArrayOf(
            dayList.add(TitleItemModel(null)).let { dayList.size - 1 },
            dayList.add(ArticleItemModel(null)).let { dayList.size - 1 },
            dayList.add(ArticleItemModel(null)).let { dayList.size - 1 }
        )
    }

    private fun addSummaryPlaceholder(): Int {
        return dayList.add(AdItemModel(null)).let { dayList.size - 1 }
    }

    private fun requestDailyAd(data: ScheduleDayData, forceRefresh: Boolean) {
        if (AppEnvironment.isTraining && articleCallback != null) {
            ArticleCache.fetchArticles(data.date, articleCallback, forceRefresh)
        }
    }

    /**
     * A cached ad is posted straight away. Otherwise the ad service is called with the activity in
     * two argument places, and nothing is requested when activity is null.
     */
    private fun loadAdForDay(data: ScheduleDayData) {
        val cachedAd = AdCache.getAd(data.date)
        if (cachedAd == null) {
            activity?.let {
                AdService.loadAd(it, 3, it, adCallback)
            }
        } else {
            adLiveData.postValue(cachedAd)
        }
    }

    /**
     * Rows that are not AdItemModel are left unchanged but still notified, and the consent helper
     * is shown whenever a context is present.
     */
    private fun bindAdToPosition(context: Context?, adapter: ScheduleDayAdapter, position: Int, adModel: AdModel) {
        (dayList[position] as? AdItemModel)?.let { it.adItem = AdContainer(adModel) }
        adapter.notifyItemChanged(position)
        context?.let { ConsentHelper(it).show() }
    }

    /**
     * Empties only the rows; the recorded positions and both LiveData values keep their contents.
     */
    fun clear() {
        dayList.clear()
    }

    /**
     * In the training app the extra title always appears, even with no extra workouts. Elsewhere
     * it needs extra workouts, so a day with only a calorie intake gets no extra rows at all.
     */
    private fun addExtraItems(context: Context, data: ScheduleDayData) {
        if (AppEnvironment.isTraining) {
            dayList.add(TitleItemModel(context.getString(R.string.extra_boost)))
        } else if (!CollectionUtils.isEmpty(data.extraWorkouts)) {
            dayList.add(TitleItemModel(context.getString(R.string.extra_boost)))
        }

        for (workout in data.extraWorkouts) {
            dayList.add(ExtraItemModel().apply {
                workoutData = workout
                selected = !data.isLocked
                statusIcon = getWorkoutIcon(data, workout, false)
            })
        }

        val calorieIntake = data.dailyCalorieIntake
        if (AppEnvironment.isTraining && calorieIntake != null) {
            dayList.add(CalorieItemModel(calorieIntake))
        }
    }

    @DrawableRes
    private fun getWorkoutIcon(day: ScheduleDayData, workout: ScheduleDayData.WorkoutsData, isMain: Boolean): Int {
        return if (workout.isCompleted) {
            if (isMain) {
                when (AppEnvironment.currentApp) {
                    App.training -> R.drawable.ic_schedule_status_completed
                    App.yoga -> R.drawable.ic_plan_done
                    App.women -> R.drawable.ic_plan_women_done
                }
            } else {
                when (AppEnvironment.currentApp) {
                    App.training -> R.drawable.ic_extra_boost_done_trainer
                    App.yoga -> R.drawable.ic_extra_boost_done
                    App.women -> R.drawable.ic_extra_boost_done_women
                }
            }
        } else {
            if (day.isLocked) R.drawable.ic_schedule_status_lock
            else R.drawable.ic_schedule_status_normal
        }
    }
}
