/*
 * Reads the current schedule's detail from the cache into LiveData: loadFromDb does the read,
 * shouldFetch answers false for every input, and the network hooks return an empty LiveData and
 * save nothing.
 */
package com.gartetro.keep.plan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartetro.keep.commonui.framework.resource.LocalFirstResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.workouts.schedule.ScheduleIdStore

/**
 * The detail of the stored schedule as last saved under "schedule_detail_<id>", for when the server
 * cannot be reached. It reads the cache only: a missing entry ends as an error.
 */
class ScheduleDetailDataLoader : LocalFirstResource<Void, ScheduleDetailEntity.ScheduleDetailData>() {

    override fun loadFromDb(param: Void?): LiveData<ScheduleDetailEntity.ScheduleDetailData> {
        val liveData = MutableLiveData<ScheduleDetailEntity.ScheduleDetailData>()
        // The id is read each time loadFromDb runs, so a changed schedule id takes effect on the
        // next load.
        CacheStore.load("schedule_detail_" + ScheduleIdStore.scheduleId,
                ScheduleDetailEntity.ScheduleDetailData::class.java,
                object : CacheStore.CacheCallback<ScheduleDetailEntity.ScheduleDetailData> {
                    override fun onLoaded(data: ScheduleDetailEntity.ScheduleDetailData?) {
                        liveData.value = data
                    }

                    override fun onNotFound() {
                        // Posting null, rather than leaving the LiveData unset, still gives
                        // observers an answer when no entry exists.
                        liveData.value = null
                    }
                })
        // If CacheStore calls back later, this is returned before the cache answers, and the value
        // then arrives through this LiveData.
        return liveData
    }

    override fun shouldFetch(param: Void?, data: ScheduleDetailEntity.ScheduleDetailData?): Boolean {
        return false
    }

    override fun createCall(param: Void?): LiveData<ApiResponse<ScheduleDetailEntity.ScheduleDetailData>> {
        return MutableLiveData()
    }

    override fun saveCallResult(param: Void?, data: ScheduleDetailEntity.ScheduleDetailData) {
    }
}
