/*
 * Exposes the favorites fetched by the proxy as a plain list, skipping loading states so observers
 * see only finished results.
 */
package com.gartetro.keep.workouts.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.training.workout.WorkoutInfo

/**
 * 收藏的课程：一次请求拿到全部收藏，请求失败时给出空列表
 */
internal class FavoriteWorkoutsViewModel : ViewModel() {

    private val proxy = FavoriteWorkoutsProxy()

    private val favoriteWorkouts = MediatorLiveData<List<WorkoutInfo>>().apply {
        addSource(proxy.result) { resource ->
            if (resource.status != Resource.STATUS_LOADING) {
                // A finished request with no data, as after a failure, yields an empty list rather
                // than null.
                value = resource.data?.data ?: emptyList()
            }
        }
    }

    fun getFavoriteWorkouts(): LiveData<List<WorkoutInfo>> = favoriteWorkouts

    fun refresh() {
        proxy.refresh()
    }
}
