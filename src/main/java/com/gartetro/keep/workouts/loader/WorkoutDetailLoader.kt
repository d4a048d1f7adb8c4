/*
 * Supplies one workout detail entity to lifecycle observers, using one of two loading orders
 * chosen by AppEnvironment.isYoga. On the non-yoga path the cache is read first. A usable cached
 * entity is published at once, and a HEAD request then checks Last-Modified through
 * WorkoutCacheChecker and refetches the full detail if it is outdated. A cache miss goes straight
 * to the network. On the yoga path the network is tried first under a separate cache key, and the
 * cache is read only after a failure. Each usable result passes through isFinished, which
 * publishes state-5 entries itself, or else through publish.
 */
package com.gartetro.keep.workouts.loader

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gartetro.keep.cache.WorkoutCacheChecker
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.model.training.WorkoutDetailEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.dataloader.DataLoader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkoutDetailLoader(val workoutId: String) :
        DataLoader<WorkoutDetailEntity> {

    /**
     * Single holder for the result: observe and isLoaded both read it, and every branch writes it
     * only through publish.
     */
    private val workoutLiveData: MutableLiveData<WorkoutDetailEntity> = MutableLiveData()
    /**
     * Computed once at construction, so each request this instance makes uses the same gender id.
     */
    private val male: Boolean = GenderProvider.isMale(PreferenceManager)

    override fun load() {
        if (AppEnvironment.isYoga) {
            fetchSessionDetail()
        } else {
            loadWorkoutCache()
        }
    }

    /**
     * Becomes true after the first publish, including one made inside isFinished, and stays true
     * through later refreshes.
     */
    override val isLoaded: Boolean
        get() = workoutLiveData.value != null

    override fun observe(owner: LifecycleOwner, observer: Observer<WorkoutDetailEntity>) {
        workoutLiveData.observe(owner, observer)
    }

    /**
     * 先读取本地缓存，缓存为空时获取在线详情
     */
    private fun loadWorkoutCache() {
        CacheStore.load(
                "workout_$workoutId",
                WorkoutDetailEntity::class.java,
                object : CacheStore.CacheCallback<WorkoutDetailEntity> {
                    override fun onLoaded(entity: WorkoutDetailEntity?) {
                        // An entity without dailyWorkout is treated like a cache miss, just as in
                        // onNotFound.
                        if (entity?.dailyWorkout == null) {
                            fetchWorkoutDetail()
                            return
                        }
                        // A cached entry with state value 5 is published inside isFinished, and no
                        // remote update check follows.
                        if (isFinished(entity)) {
                            return
                        }

                        publish(entity)
                        // The cached entity is shown first, and the check may trigger a fresh
                        // fetch later, so observers can receive two values.
                        checkRemoteUpdate()
                    }

                    override fun onNotFound() {
                        fetchWorkoutDetail()
                    }
                })
    }

    private fun checkRemoteUpdate() {
        // A HEAD request on the short-timeout service transfers only headers before a full
        // download is decided.
        RestDataSource.shortTimeoutService
                .headWorkoutDetail(workoutId, GenderProvider.getGenderId(male))
                .enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        if (response.isSuccessful) {
                            val lastFetchTime = response.headers().get("Last-Modified")
                            // If the Last-Modified header is absent, get returns null and that
                            // null is passed to the checker as is.
                            if (WorkoutCacheChecker.isOutdated(lastFetchTime, workoutId)) {
                                fetchWorkoutDetail()
                            }
                        }
                    }

                    // On failure the already published cached entity stays as the current value.
                    override fun onFailure(call: Call<Void>, t: Throwable) {}
                })
    }

    private fun fetchWorkoutDetail() {
        RestDataSource.trainingService.getWorkoutDetail(workoutId, GenderProvider.getGenderId(male))
                .enqueue(object : ResponseCallback<WorkoutDetailEntity>() {
                    override fun onSuccess(data: WorkoutDetailEntity?) {
                        // A response without dailyWorkout is neither cached nor published, so
                        // observers keep any earlier value.
                        if (data?.dailyWorkout == null) {
                            return
                        }
                        // The save happens before the finished check, so finished workouts are
                        // also cached under the key that loadWorkoutCache reads.
                        CacheStore.save(GsonUtils.toJson(data), "workout_$workoutId")

                        if (isFinished(data)) {
                            return
                        }
                        publish(data)
                    }

                    override fun onFailure(errorCode: Int) {
                        // Removes this workout's entry from the offline workout cache in
                        // PreferenceManager; nothing is published.
                        PreferenceManager.trainOfflineProvider.workoutCache.remove(workoutId)
                    }
                })
    }

    /**
     * Returns true only when dailyWorkout's stateValue equals 5, and in that case also publishes
     * data so callers can simply return. A null entity or a null state gives false.
     */
    private fun isFinished(data: WorkoutDetailEntity?): Boolean {
        val isFinished = data?.dailyWorkout?.stateValue.let {
            if (it == 5) {
                publish(data)
                return@let true
            }

            return@let false
        }

        return isFinished ?: false
    }

    /**
     * 瑜伽先获取在线详情，失败时读取本地缓存
     */
    private fun fetchSessionDetail() {
        RestDataSource.yogaService
                .getSessionDetail(workoutId, GenderProvider.getGenderId(male))
                .enqueue(object : ResponseCallback<WorkoutDetailEntity>() {
                    override fun onSuccess(data: WorkoutDetailEntity?) {
                        if (data?.dailyWorkout == null) {
                            return
                        }
                        // The session_detail_ prefix keeps yoga entries apart from workout_
                        // entries.
                        CacheStore.save(GsonUtils.toJson(data), "session_detail_$workoutId")

                        if (isFinished(data)) {
                            return
                        }
                        publish(data)
                    }

                    override fun onFailure(errorCode: Int) {
                        // Any error code falls back to the last saved session detail.
                        loadSessionCacheEntry()
                    }
                })
    }

    private fun loadSessionCacheEntry() {
        CacheStore.load(
                "session_detail_$workoutId",
                WorkoutDetailEntity::class.java,
                object : CacheStore.CacheCallback<WorkoutDetailEntity> {
                    override fun onLoaded(entity: WorkoutDetailEntity?) {
                        // Unlike the workout path, an empty cache ends the load here, so nothing
                        // is published.
                        if (entity?.dailyWorkout == null) {
                            return
                        }

                        if (isFinished(entity)) {
                            return
                        }
                        publish(entity)
                    }

                    override fun onNotFound() {
                    }
                })
    }

    private fun publish(data: WorkoutDetailEntity?) {
        // setValue is accepted by LiveData only on the main thread, so every caller must reach
        // this point from that thread.
        workoutLiveData.value = data
    }

    companion object
}
