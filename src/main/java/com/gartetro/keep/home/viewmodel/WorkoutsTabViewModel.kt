/*
 * Loads the workouts tab data, choosing the yoga explore endpoint, the women's endpoint or the
 * default training endpoint from AppEnvironment, and exposes the result as LiveData that refresh
 * reloads.
 */
package com.gartetro.keep.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.training.WorkoutsTabEntity
import com.gartetro.keep.livedata.LiveDataCallback

class WorkoutsTabViewModel : ViewModel() {

  private val tabRequest = object : RemoteResource<Void, WorkoutsTabEntity>() {

    override fun createCall(param: Void?): LiveData<ApiResponse<WorkoutsTabEntity>> {
      val liveData = MutableLiveData<ApiResponse<WorkoutsTabEntity>>()

      // Yoga is checked before women, so when both flags are set the yoga endpoint wins.
      if (AppEnvironment.isYoga) {
        RestDataSource.yogaService.exploreTabData
            .enqueue(LiveDataCallback(liveData))
      } else if (AppEnvironment.isWomen) {
        RestDataSource.trainingService.workoutsTabWomenData
            .enqueue(LiveDataCallback(liveData))
      } else {
        RestDataSource.trainingService.workoutsTabData
            .enqueue(LiveDataCallback(liveData))
      }

      return liveData
    }
  }

  /**
   * Observers read the request's result here; refresh asks the resource to run the request again.
   */
  val tabData: LiveData<Resource<WorkoutsTabEntity>> = tabRequest.result

  fun refresh() {
    tabRequest.refresh()
  }
}
