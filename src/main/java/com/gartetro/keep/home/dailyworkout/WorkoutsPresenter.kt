/*
 * Turns the workouts tab data held by a WorkoutsTabViewModel into an ordered list of row models
 * and pushes it, or an empty state, to a WorkoutsFragment. bindFragment must be called first: it
 * stores the fragment and observes tabData with that fragment as the lifecycle owner. refresh only
 * asks the view model to reload, and the result comes back through the same observer. Each
 * successful resource goes through buildModels, whose order of appends fixes the order of sections
 * on screen.
 */
package com.gartetro.keep.home.dailyworkout

import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.training.WorkoutsTabEntity
import com.gartetro.keep.home.mvp.model.ChallengeModel
import com.gartetro.keep.home.mvp.model.CollectionModel
import com.gartetro.keep.home.mvp.model.ExerciseLibraryModel
import com.gartetro.keep.home.mvp.model.MeditationsModel
import com.gartetro.keep.home.mvp.model.WomenWorkoutsTopModel
import com.gartetro.keep.home.mvp.model.WorkoutsBaseModel
import com.gartetro.keep.home.mvp.model.WorkoutsListModel
import com.gartetro.keep.home.viewmodel.WorkoutsTabViewModel
import com.gartetro.keep.home.workoutintro.WorkoutsFragment

/**
 * The status check below compares Resource status ints, which this suppression allows.
 */
@SuppressLint("SwitchIntDef")
class WorkoutsPresenter(private val viewModel: WorkoutsTabViewModel) {
    /**
     * Set by bindFragment; the observer reaches it through safe calls, so a null fragment skips
     * the UI update instead of failing.
     */
    private var fragment: WorkoutsFragment? = null

    fun refresh() {
        viewModel.refresh()
    }

    fun bindFragment(workoutsFragment: WorkoutsFragment) {
        this.fragment = workoutsFragment

        viewModel.tabData.observe(fragment as LifecycleOwner, object: Observer<Resource<WorkoutsTabEntity>> {
            override fun onChanged(it: Resource<WorkoutsTabEntity>?) {
                // A null resource is ignored. Loading only hides the empty view, success renders the
                // data, and any other status shows the empty view.
                if (it != null) {
                    when (it.status) {
                        Resource.STATUS_LOADING -> fragment?.hideEmptyView()
                        // If the resource carries no data, buildModels returns null and
                        // showWorkouts receives null rather than an empty list.
                        Resource.STATUS_SUCCESS -> fragment?.showWorkouts(buildModels(it.data?.data))
                        else -> fragment?.showEmptyView()
                    }
                }
            }
        })
    }

    /**
     * Returns null only when data is null, otherwise a list that may be empty, in this order:
     * header rows (training app only), exercise library, courses, workout hashtags, challenges
     * (not in the women app), meditation sections, meditation hashtags.
     */
    private fun buildModels(data: WorkoutsTabEntity.WorkoutsTabData?): MutableList<WorkoutsBaseModel>? {
        return data?.let {
            val dataList = mutableListOf<WorkoutsBaseModel>()

            if (AppEnvironment.isTraining) {
                addHeaderItems(dataList)
            }

            it.exercisesLib?.let { exercisesMainEntity ->
                dataList.add(ExerciseLibraryModel(exercisesMainEntity))
            }

            it.courses?.let { training ->
                var isWomen = false

                // In the women app, the first workout becomes the top card and is left out of the
                // rows copied below, so the loop below skips it. For example, 4 workouts give 1
                // top card and 3 list rows.
                var rows = training.toList()
                if (training.isNotEmpty() && AppEnvironment.isWomen) {
                    isWomen = true
                    var first = training[0]
                    dataList.add(WomenWorkoutsTopModel(first, false, isWomen))
                    rows = rows.drop(1)
                }

                rows.forEach { entity ->
                    dataList.add(WorkoutsListModel(entity, false, isWomen))
                }
            }

            // A hashtag collection is added only when its hashtags list exists and has at least
            // one entry; a present but empty list adds no row.
            data.otherTags?.let { collectionData ->
                collectionData.hashtags?.let { list ->
                    if (list.size > 0) {
                        dataList.add(CollectionModel(data.otherTags))
                    }
                }
            }

            // Challenges are left out of the women app even when the data contains them.
            if (!AppEnvironment.isWomen) {
                data.exerciseChallenges?.let {challengeData ->
                    dataList.add(ChallengeModel(challengeData))
                }
            }

            data.meditationTopSections?.let { meditationList ->
                meditationList.forEach { meditation ->
                    dataList.add(MeditationsModel(meditation))
                }
            }

            data.meditationOtherTags?.let { collectionData ->
                collectionData.hashtags?.let { list ->
                    if (list.size > 0) {
                        dataList.add(CollectionModel(data.meditationOtherTags))
                    }
                }
            }

            dataList
        }
    }

    /**
     * Header rows carry only an item type and no data, with FAVORITES placed before EXPLORE_ALL.
     */
    private fun addHeaderItems(dataList: MutableList<WorkoutsBaseModel>) {
        dataList.add(WorkoutsBaseModel(WorkoutsBaseModel.ItemType.FAVORITES))
        dataList.add(WorkoutsBaseModel(WorkoutsBaseModel.ItemType.EXPLORE_ALL))
    }
}
