/*
 * Holds a workout id and loads that workout's detail from the training service into a LiveData
 * exposed through detailSource, which the screen observes. loadWorkout stores the id and starts
 * detailSource, whose createLiveData makes a fresh LiveData and fires the request. Workouts in
 * state 5 are reported through the under-shelf callback and are never published.
 */
package com.gartetro.tv.yoga.intl.session

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.gartetro.androidtv.base.callback.LiveDataCallback
import com.gartetro.keep.commonui.framework.resource.ResourceUseCase
import com.gartetro.keep.commonui.framework.resource.UseCase
import com.gartetro.keep.commonui.framework.resource.response.Resource
import com.gartetro.keep.data.api.ApiCallback
import com.gartetro.keep.data.api.RestDataSource
import com.gartetro.keep.data.provider.DataComponent
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.training.WorkoutDetailEntity
import com.gartetro.keep.data.model.training.WorkoutDynamicData
import com.gartetro.keep.domain.utils.GenderUtils

class SessionDetailViewModel : ViewModel() {
    /**
     * Gender is read once at construction and chooses the gender id sent with every detail
     * request.
     */
    private val isMale = GenderUtils.isMale(DataComponent.userInfo)
    var workoutId: String = ""
        private set
    private var resultLiveData: MutableLiveData<Resource<WorkoutDetailEntity>>? = null
    private var underShelfCallback: UnderShelfCallback? = null

    fun setUnderShelfCallback(underShelfCallback: UnderShelfCallback?) {
        this.underShelfCallback = underShelfCallback
    }

    /**
     * Each createLiveData call replaces resultLiveData, so a response is posted to whichever
     * LiveData is current when it arrives.
     */
    val detailSource: UseCase<Void, WorkoutDetailEntity> = object : ResourceUseCase<Void, WorkoutDetailEntity>() {
        override fun createLiveData(p: Void?): LiveData<Resource<WorkoutDetailEntity>> {
            resultLiveData = MutableLiveData<Resource<WorkoutDetailEntity>>()
            requestWorkout(workoutId)
            return resultLiveData as MutableLiveData<Resource<WorkoutDetailEntity>>
        }
    }

    private val dynamicSource = object : ResourceUseCase<Void, WorkoutDynamicData>() {
        override fun createLiveData(p: Void?): LiveData<Resource<WorkoutDynamicData>> {
            val live = MutableLiveData<Resource<WorkoutDynamicData>>()
            RestDataSource.instance.trainingService.getWorkoutDynamicData(workoutId).enqueue(LiveDataCallback<WorkoutDynamicData?>(live))
            return live
        }
    }

    /**
     * The id has to be stored before start, because createLiveData reads it to build the request.
     */
    fun loadWorkout(id: String) {
        workoutId = id
        detailSource.start()
    }

    private fun requestWorkout(from: String) {
        RestDataSource.instance.trainingService.getWorkoutDetail(from, GenderUtils.getGenderId(isMale), "hd").enqueue(object : ApiCallback<WorkoutDetailEntity>() {
            override fun onSuccess(workoutDetailEntity: WorkoutDetailEntity?) {
                // A response without a workout publishes nothing.
                if (workoutDetailEntity?.workout == null) {
                    return
                }
                if (checkUnderShelf(workoutDetailEntity.workout!!)) {
                    return
                }

                resultLiveData?.b(Resource<WorkoutDetailEntity>(workoutDetailEntity))
            }

            override fun onFailure(code: Int) {
                // A failure publishes a resource holding null data, and the error code is not
                // passed on.
                resultLiveData?.b(Resource<WorkoutDetailEntity>(null))
            }
        })
    }

    private fun checkUnderShelf(workout: DailyWorkout): Boolean {
        // State 5 marks a workout that has been taken off the shelf
        if (workout.state == 5) {
            underShelfCallback?.onUnderShelf(workout.id, workout.name)
            return true
        }
        return false
    }

    /**
     * Lets the screen react to a workout that was taken off the shelf, giving it the workout's id
     * and name in place of a detail result.
     */
    interface UnderShelfCallback {
        fun onUnderShelf(id: String?, name: String?)
    }
}
