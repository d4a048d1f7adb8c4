package com.gartetro.keep.plan.download

import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.plan.PlanResource
import com.gartetro.keep.domain.download.DownloadTask

/**
 * Turns the plan's resources (each lesson's video, audio and packets) into one download task and
 * hands it to runTask; a failed request hands on null.
 */
class PlanResourceCallback(private val runTask: (DownloadTask?) -> Unit) : ResponseCallback<PlanResource>() {

    override fun onSuccess(data: PlanResource?) {
        val urls = ArrayList<String>()
        data?.data?.workoutResourceList?.forEach { resource ->
            resource.courseVideo?.url?.let { urls.add(it) }
            resource.courseAudio?.url?.let { urls.add(it) }
            resource.workoutResourcePacket?.audioPacket?.url?.let { urls.add(it) }
            resource.workoutResourcePacket?.visualPacket?.url?.let { urls.add(it) }
        }
        runTask(DownloadTask(urls.filter { it.isNotEmpty() }))
    }

    override fun onFailure(errorCode: Int) {
        runTask(null)
    }
}
