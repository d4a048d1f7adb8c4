/*
 * Keeps the yoga home list in step with the home view model. LiveData observers store the
 * joined-workout and activity results in fields, and each new result rebuilds the adapter's whole
 * list from those fields. A loading state first fills the list from cached copies, and a later
 * success replaces them with fresh data. Activity totals are not list rows: they go out through
 * dataAreaCallback as a PageState. The draft tip icon follows hasLocalData.
 */
package com.gartetro.yoga.main.helper

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.ThreadUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.home.HomeActivityEntity
import com.gartetro.keep.data.model.home.HomeUserDataEntity
import com.gartetro.keep.data.model.home.JoinedWorkoutsEntity
import com.gartetro.keep.data.model.home.RefreshTokenEntity
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.home.mvp.model.HomeBaseModel
import com.gartetro.keep.home.mvp.model.MeditationModel
import com.gartetro.keep.home.mvp.model.PageState
import com.gartetro.keep.home.mvp.model.TitleModel
import com.gartetro.keep.home.mvp.model.TrainItemModel
import com.gartetro.keep.home.viewmodel.HomeViewModel
import com.gartetro.yoga.main.adapter.HomeYogaAdapter
import com.gartetro.yoga.main.mvp.HomeEmptyModel

/**
 * Every observer is bound to the fragment's lifecycle, so callbacks arrive only while it is active
 * and stop once it is destroyed.
 */
class HomeStatusHelper(fragment: BaseFragment, viewModel: HomeViewModel,
                       private val adapter: HomeYogaAdapter, draftTips: ImageView,
                       private val dataAreaCallback: (PageState) -> Unit) {
    /**
     * Latest course section, shown as TrainItemModel rows; it is null until a network or cache
     * result is bound.
     */
    private var joinedWorkouts: JoinedWorkoutsEntity.JoinedWorkouts? = null
    /**
     * Latest meditation section, shown as MeditationModel rows.
     */
    private var secondaryWorkouts: JoinedWorkoutsEntity.JoinedWorkouts? = null
    /**
     * Source of the totals sent to dataAreaCallback; while it is null, no PageState is sent.
     */
    private var activityData: HomeActivityEntity.HomeActivityData? = null

    init {
        viewModel.homeUserDataLoader.result.observe(fragment, Observer<Resource<HomeUserDataEntity>> {
        })

        viewModel.refreshTokenLoader.result.observe(fragment, Observer<Resource<RefreshTokenEntity>> {
        })

        // A null value leaves the draft tip icon as it is.
        viewModel.hasLocalData.observe(fragment, Observer<Boolean> {
            if (it != null) {
                draftTips.setVisibility(if (it) View.VISIBLE else View.GONE)
            }
        })

        // A success with data binds fresh workouts, and a loading state shows the cached copy
        // meanwhile. Any other state changes nothing, so the last bound data stays.
        viewModel.joinedWorkoutsLoader.result.observe(fragment, Observer<Resource<JoinedWorkoutsEntity>> {
            if (it != null && it.isSuccess && it.data != null) {
                bindWorkouts(it.data!!.data)
            }

            if (it != null && it.isLoading) {
                loadWorkoutsFromCache()
            }
        })

        viewModel.homeActivityLoader.result.observe(fragment, Observer<Resource<HomeActivityEntity>> {
            if (it != null && it.isSuccess && it.data != null) {
                bindActivity(it.data!!.data)
            }

            if (it != null && it.isLoading) {
                loadActivityFromCache()
            }
        })

        // For a logged-out user the list is built at once. With all fields still null, this yields
        // only the empty placeholder row.
        if (!LoginChecker.isLoggedIn()) {
            rebuildList()
        }
    }

    private fun loadWorkoutsFromCache() {

        // Reads the entry stored under "home_workouts"; a miss leaves the list unchanged.
        CacheStore.load("home_workouts", JoinedWorkoutsEntity.JoinedWorkoutsData::class.java, object : CacheStore.CacheCallback<JoinedWorkoutsEntity.JoinedWorkoutsData>
        {
            override fun onLoaded(data: JoinedWorkoutsEntity.JoinedWorkoutsData?) {
                if (data != null) {
                    bindWorkouts(data)
                }
            }

            override fun onNotFound() {

            }
        })


    }

    private fun loadActivityFromCache() {

        // Unlike the workouts cache, this caches the whole HomeActivityEntity, and its data field
        // is unwrapped before binding.
        CacheStore.load(
            "home_activity", HomeActivityEntity::class.java, object : CacheStore.CacheCallback<HomeActivityEntity> {
                override fun onLoaded(entity: HomeActivityEntity?) {
                    if (entity != null) {
                        bindActivity(entity.data)
                    }
                }

                override fun onNotFound() {

                }
            })

    }


    /**
     * Both sections are replaced together from one response, so a null section drops that block on
     * the next rebuild.
     */
    private fun bindWorkouts(data: JoinedWorkoutsEntity.JoinedWorkoutsData) {
        joinedWorkouts = data.joinedCourse
        secondaryWorkouts = data.joinedMeditation
        rebuildList()
    }

    private fun bindActivity(data: HomeActivityEntity.HomeActivityData?) {
        // A null value is stored too, so later rebuilds send no PageState.
        activityData = data
        rebuildList()
    }


    /**
     * Rebuilds from scratch on every call. It clears the adapter's own list, sends the totals,
     * then appends course rows and meditation rows. The placeholder is added last, so it appears
     * only when nothing else was added.
     */
    private fun rebuildList() {
        val dl = adapter.data
        dl.clear()

        dispatchTotalStats()

        addWorkoutItems(joinedWorkouts, dl, 1)
        addWorkoutItems(secondaryWorkouts, dl, 2)

        addEmptyPlaceholder(dl)

        try {
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()

            // 手动保证notifyChange在主线程执行
            ThreadUtils.runOnMainThread(Runnable { adapter.notifyDataSetChanged() })
        }

    }

    private fun dispatchTotalStats() {
        if (activityData != null) {

            val pageState = PageState()

            val totalStats = activityData!!.totalStats

            // PageState's paging fields carry the stats: offset holds maxCombo, pageSize
            // totalDays, totalCount currentCombo, pageNo total minutes, cursor the schema and
            // limit the defeat percent. The receiver must read them with this same mapping.
            pageState.offset = totalStats.maxCombo
            pageState.pageSize = totalStats.totalDays
            pageState.totalCount = totalStats.currentCombo
            pageState.pageNo = totalStats.totalMinutesDuration
            pageState.cursor = totalStats.schema
            pageState.limit = activityData!!.trainingDefeatPercent
            dataAreaCallback(pageState)
        }
    }

    /**
     * Adds nothing for a null or empty section. For example, three workouts with type 1 give one
     * TitleModel and then three TrainItemModel rows, four entries in all.
     */
    private fun addWorkoutItems(workouts: JoinedWorkoutsEntity.JoinedWorkouts?, dl: MutableList<HomeBaseModel>, type: Int) {
        if (workouts != null && !CollectionUtils.isEmpty(workouts.workouts)) {
            addSectionHeader(workouts.sectionName, dl)

            val planList = workouts.workouts

            for (i in planList.indices) {
                val entity = planList[i]

                // Any type other than 1 yields MeditationModel.
                val model = if (type == 1) {
                    TrainItemModel(entity)
                } else {
                    MeditationModel(entity)
                }
                dl.add(model)
            }

        }
    }


    private fun addSectionHeader(title: String, dl: MutableList<HomeBaseModel>) {
        val header = TitleModel()
        header.title = title
        dl.add(header)
    }


    // 待订课程支持零课程时的提示
    private fun addEmptyPlaceholder(dl: MutableList<HomeBaseModel>) {
        // A header is only added together with at least one workout row, so an empty list here
        // means both sections were missing or empty.
        if (dl.isEmpty()) {
            dl.add(HomeEmptyModel())
        }
    }


}
