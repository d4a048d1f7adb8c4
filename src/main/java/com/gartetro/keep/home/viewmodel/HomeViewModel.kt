/*
 * Holds the home screen's four remote loaders and a few login-gated actions. Every public method
 * first checks LoginChecker and returns when logged out; four of them then call refresh on one of
 * the RemoteResource fields. Each resource's createCall enqueues a request that fills a fresh
 * MutableLiveData, and its saveCallResult writes the result into PreferenceManager providers,
 * CacheStore, FitnessDataManager or alarm state. The token refresh is throttled by the
 * lastRefreshTime that its own saveCallResult stores.
 */
package com.gartetro.keep.home.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gartetro.component.FeatureBaseComponent
import com.gartetro.keep.QiniuTokenProvider
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.common.utils.ActivityTracker
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.commonui.framework.resource.NetworkBoundResource
import com.gartetro.keep.commonui.framework.resource.RemoteResource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.home.HomeActivityEntity
import com.gartetro.keep.data.model.home.HomeUserDataContent
import com.gartetro.keep.data.model.home.HomeUserDataEntity
import com.gartetro.keep.data.model.home.JoinedWorkoutsEntity
import com.gartetro.keep.data.model.home.RefreshTokenEntity
import com.gartetro.keep.data.persistence.local.dao.CountFetcher
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.cache.CacheStore
import com.gartetro.keep.fitnessdata.FitnessDataManager
import com.gartetro.keep.livedata.LiveDataCallback
import com.gartetro.keep.main.WorkoutDraftDialog
import com.gartetro.keep.notification.utils.AlarmUtils
import com.gartetro.keep.schema.SchemaRouter

class HomeViewModel : ViewModel() {


    /**
     * Set only by refreshLocalDataFlag, so it has no value until that method runs while logged in.
     */
    val hasLocalData: MutableLiveData<Boolean> = MutableLiveData()

    val homeUserDataLoader: NetworkBoundResource<Void?, HomeUserDataEntity> = object : RemoteResource<Void?, HomeUserDataEntity>() {

        // The request is asynchronous, so the returned LiveData starts empty; the callback's
        // onSuccess wraps the entity, which may be null, in ApiResponse and sets it.
        override fun createCall(requestType: Void?): LiveData<ApiResponse<HomeUserDataEntity>> {
            val data: MutableLiveData<ApiResponse<HomeUserDataEntity>> = MutableLiveData()
            RestDataSource.settingsService.homeUser.enqueue(object : ResponseCallback<HomeUserDataEntity>() {

                override fun onSuccess(entity: HomeUserDataEntity?) {
                    data.value = ApiResponse(entity)
                }
            })
            return data
        }

        // Runs the base handling first, then writes profile fields, settings and alarm state, all
        // taken from remoteResult.data.
        override fun saveCallResult(requestType: Void?, remoteResult: HomeUserDataEntity) {
            super.saveCallResult(requestType, remoteResult)
            val remoteResultData = remoteResult.data
            saveProfileFields(remoteResultData)
            savePreferenceValues(remoteResultData)
            updateNotificationSettings(remoteResultData)
        }
    }

    val refreshTokenLoader: NetworkBoundResource<Void?, RefreshTokenEntity> = object : RemoteResource<Void?, RefreshTokenEntity>() {

        override fun createCall(requestType: Void?): LiveData<ApiResponse<RefreshTokenEntity>> {
            val data: MutableLiveData<ApiResponse<RefreshTokenEntity>> = MutableLiveData()
            RestDataSource.accountService.refreshAllToken().enqueue(LiveDataCallback(data))
            return data
        }

        override fun saveCallResult(requestType: Void?, remoteResult: RefreshTokenEntity) {
            super.saveCallResult(requestType, remoteResult)
            val remoteResultData = remoteResult.data
            // The token is assigned here but written to storage only by the userInfoDataProvider
            // save below, after lastRefreshTime is saved; refreshTokenIfStale reads that timestamp
            // to decide on the next refresh.
            PreferenceManager.userInfoDataProvider.apply {
                token = remoteResultData.jwt
            }

            PreferenceManager.settingsDataProvider.apply {
                lastRefreshTime = System.currentTimeMillis()
            }.save()

            PreferenceManager.userInfoDataProvider.save()
            QiniuTokenProvider.saveRefreshedToken(remoteResult.data.qiniu)
        }
    }

    val joinedWorkoutsLoader: NetworkBoundResource<Void?, JoinedWorkoutsEntity> = object : RemoteResource<Void?, JoinedWorkoutsEntity>() {

        override fun createCall(requestType: Void?): LiveData<ApiResponse<JoinedWorkoutsEntity>> {
            val data: MutableLiveData<ApiResponse<JoinedWorkoutsEntity>> = MutableLiveData()
            // The service is picked by the isYoga, isTraining and isWomen flags; if none of them
            // is set, nothing is enqueued and the LiveData never gets a value.
            if (AppEnvironment.isYoga) {
                RestDataSource.yogaService.joinedWorkouts.enqueue(LiveDataCallback(data, false))
            }
            if (AppEnvironment.isTraining || AppEnvironment.isWomen) {
                RestDataSource.trainingService.joinedWorkouts.enqueue(LiveDataCallback(data, false))
            }
            return data
        }

        override fun saveCallResult(requestType: Void?, remoteResult: JoinedWorkoutsEntity) {
            super.saveCallResult(requestType, remoteResult)
            val joinedCourse = remoteResult.data.joinedCourse
            // Anything is cached or rewritten only when the course workout list is present;
            // otherwise the previous joinedWorkouts map and cache stay as they were, and
            // meditation data is ignored.
            if (joinedCourse != null && joinedCourse.workouts != null) {
                CacheStore.save(GsonUtils.toJson(remoteResult.data), "home_workouts")
                // The map is rebuilt from scratch: course workouts [a, b] and meditation workouts
                // [c] leave exactly {a: true, b: true, c: true}.
                PreferenceManager.trainDataProvider.joinedWorkouts.clear()
                for (joinedWorkoutEntity in remoteResult.data.joinedCourse.workouts) {
                    PreferenceManager.trainDataProvider.joinedWorkouts.put(joinedWorkoutEntity.id, true)
                }

                val joinedMeditation = remoteResult.data.joinedMeditation
                if (joinedMeditation != null && joinedMeditation.workouts != null) {
                    for (joinedWorkoutEntity in remoteResult.data.joinedMeditation.workouts) {
                        PreferenceManager.trainDataProvider.joinedWorkouts.put(joinedWorkoutEntity.id, true)
                    }
                }
            }
        }
    }

    val homeActivityLoader: NetworkBoundResource<Void?, HomeActivityEntity> = object : RemoteResource<Void?, HomeActivityEntity>() {

        override fun createCall(requestType: Void?): LiveData<ApiResponse<HomeActivityEntity>> {
            val data: MutableLiveData<ApiResponse<HomeActivityEntity>> = MutableLiveData()
            RestDataSource.userService.homeActivityData.enqueue(LiveDataCallback(data, false))
            return data
        }

        override fun saveCallResult(requestType: Void?, remoteResult: HomeActivityEntity) {
            super.saveCallResult(requestType, remoteResult)
            // The whole entity is cached whatever the flags are, but step goal and today's count
            // go to FitnessDataManager only when isYoga is false and step is present.
            CacheStore.save(GsonUtils.toJson(remoteResult), "home_activity")
            if (!AppEnvironment.isYoga) {
                val step = remoteResult.data?.step
                if (step != null) {
                    FitnessDataManager.stepsGoal = step.goal
                    FitnessDataManager.steps = step.today
                }
            }
        }
    }

    /**
     * One dialog helper, kept for the ViewModel's lifetime and used only by launchActivity.
     */
    private val activityLauncher: WorkoutDraftDialog = WorkoutDraftDialog()

    /**
     * When logged out, this method and the other load methods return without making a request.
     */
    fun loadHomeActivity() {
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        homeActivityLoader.refresh()
    }

    fun loadHomeUserData() {
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        homeUserDataLoader.refresh()
    }

    // Refreshes the token when it was never refreshed or the last refresh is at least six hours old.
    fun refreshTokenIfStale() {
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        val lastRefreshTime = PreferenceManager.settingsDataProvider.lastRefreshTime
        // Counts whole minutes, truncated before the float conversion: a refresh 3 h 59 min ago
        // gives 239, which is below 360, so no call is made; one exactly 6 h ago gives 360 and
        // triggers a refresh.
        val minutesDef = ((System.currentTimeMillis() - lastRefreshTime) / 60000L).toFloat()
        if (lastRefreshTime == 0L || minutesDef >= 6 * 60) {
            refreshTokenLoader.refresh()
        }
    }

    fun loadJoinedWorkouts() {
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        joinedWorkoutsLoader.refresh()
    }

    fun launchActivity() {
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        // Passes the dialog a callback that opens training on the current activity; if
        // ActivityTracker reports no activity, the callback does nothing.
        activityLauncher.showDraftDialog { ActivityTracker.getCurrentActivity()?.let { SchemaRouter.openTraining(it) } }
    }

    fun refreshLocalDataFlag() {
        if (!LoginChecker.isLoggedIn()) {
            return
        }

        // True when CountFetcher reports any records for the upload flag, for example 3 gives true
        // and 0 gives false; setting value directly means this must be called on the main thread.
        hasLocalData.value = CountFetcher.getByUploadFlag() > 0
    }

    private fun saveProfileFields(content: HomeUserDataContent) {
        // TextUtils.isEmpty treats null and empty strings alike; if either the id or the weight is
        // missing, no profile field is written at all.
        if (!TextUtils.isEmpty(content._id) && !TextUtils.isEmpty(content.weight)) {
            PreferenceManager.userInfoDataProvider.apply {
                userId = content._id
                goal = content.goal
                level = content.level
                firstName = content.firstName
                lastName = content.lastName
                gender = content.gender
                avatar = content.avatar
                height = content.height
                weight = content.weight
                heightUnit = content.heightUnit
                weightUnit = content.weightUnit
                birthday = content.birthday
            }.save()
        }
    }

    private fun savePreferenceValues(content: HomeUserDataContent) {
        // Goal and level are written here unconditionally, even when saveProfileFields skipped its
        // own copy of them.
        PreferenceManager.settingsDataProvider.apply {
            goal = content.goal
            level = content.level
        }.save()
    }

    private fun updateNotificationSettings(content: HomeUserDataContent) {
        // When the stored id differs from content._id, as on the first load for a new _id, all
        // alarms are cancelled and that id is recorded; any later load with the same _id takes the
        // else branch and schedules alarms instead.
        if (PreferenceManager.systemDataProvider.alarmRecoverUserId != content._id) {
            AlarmUtils.cancelAllAlarms(FeatureBaseComponent.getContext())
            PreferenceManager.systemDataProvider.setAlarmRecoverUserId(content._id)
            PreferenceManager.systemDataProvider.save()
        } else {
            AlarmUtils.scheduleAlarm(FeatureBaseComponent.getContext())
        }
    }
}
