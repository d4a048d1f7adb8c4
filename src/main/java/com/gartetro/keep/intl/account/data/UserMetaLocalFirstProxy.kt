/*
 * Keeps the signed-in user's Meta as a local-first resource. Local data always comes from
 * UserMetaMapper's default user info, and a remote profile fetch runs when forced or when no local
 * data exists. A successful fetch is copied field by field into
 * PreferenceManager.userInfoDataProvider. The forceRemote flag ties these steps together: it
 * starts true, createCall clears it when a request starts, a failed request sets it again, and
 * refreshMeta sets it before calling fetch. Callers that go through the companion's instance share
 * that flag and the inherited result.
 */
package com.gartetro.keep.intl.account.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.gartetro.framework.services.Meta
import com.gartetro.keep.commonui.framework.resource.LocalFirstResource
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.logger.AppLogger

class UserMetaLocalFirstProxy : LocalFirstResource<String, Meta>() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads of instance still
         * create only one proxy.
         */
        private val instanceLazy = lazy { UserMetaLocalFirstProxy() }

        val instance: UserMetaLocalFirstProxy by instanceLazy
    }

    private var forceRemote = true

    override fun shouldFetch(identifier: String?, data: Meta?): Boolean {
        // Example: after createCall has run, forceRemote is false, so a non-null local Meta is
        // used as is; a null one still triggers a remote load.
        return forceRemote || data == null
    }

    override fun loadFromDb(identifier: String?): LiveData<Meta> {
        AppLogger.log("UserDataManager", "Load meta from local success", identifier)
        // Returns a new LiveData that already holds the value, so observers get it at once;
        // setting value directly like this must happen on the main thread.
        return MutableLiveData<Meta>().also { data ->
            data.value = getLocalMeta()
        }
    }

    override fun saveCallResult(identifier: String?, remoteResult: Meta) {
        // Update UserInfoDataProvider
        val realRemote = remoteResult.userInfo
        if (realRemote != null) {
            val userInfoDataProvider = PreferenceManager.userInfoDataProvider
            // Remote data is written only when it belongs to the user already stored locally; a
            // mismatched id or a null userInfo leaves preferences untouched and logs nothing.
            if (userInfoDataProvider.userId == realRemote.id) {
                userInfoDataProvider.avatar = realRemote.avatar
                userInfoDataProvider.birthday = realRemote.birthday
                userInfoDataProvider.firstName = realRemote.firstName
                userInfoDataProvider.gender = realRemote.gender
                userInfoDataProvider.goal = realRemote.goal
                userInfoDataProvider.height = realRemote.height
                userInfoDataProvider.heightUnit = realRemote.heightUnit
                userInfoDataProvider.lastName = realRemote.lastName
                userInfoDataProvider.level = realRemote.level
                // Null remote values fall back to fixed defaults: 1.2f for bmr and 0 for the three
                // activity fields.
                userInfoDataProvider.bmr = realRemote.bmr ?: 1.2f
                userInfoDataProvider.workNature = realRemote.workNature ?: 0
                userInfoDataProvider.walkingTime = realRemote.walkingTime ?: 0
                userInfoDataProvider.houseworkTime = realRemote.hourseworkTime ?: 0
                userInfoDataProvider.levelProgressRate = realRemote.levelProgressRate
                userInfoDataProvider.totalDuration = realRemote.totalDuration
                userInfoDataProvider.trainingLevelName = realRemote.trainingLevelName
                userInfoDataProvider.weight = realRemote.weight
                userInfoDataProvider.weightUnit = realRemote.weightUnit
                // Reward and subscription info are rebuilt as profile entities, with a null
                // expiryDate turned into an empty string; a null remote block sets the stored one
                // to null.
                userInfoDataProvider.rewardInfo = realRemote.rewardInfo?.let {
                    UserProfileEntity.RewardInfo().apply {
                        rewarded = it.rewarded
                        expiryDate = it.expiryDate.orEmpty()
                        availableDays = it.availableDays
                    }
                }
                userInfoDataProvider.subscriptionInfo = realRemote.subscriptionInfo?.let {
                    UserProfileEntity.SubscriptionInfo().apply {
                        subscribed = it.subscribed
                        expiryDate = it.expiryDate.orEmpty()
                        availableDays = it.availableDays
                    }
                }
                userInfoDataProvider.canUpdateGender = realRemote.canUpdateGender
                // save runs once, after every field is assigned, so all the copied values are
                // persisted together.
                userInfoDataProvider.save()
                AppLogger.log("UserDataManager", "Save meta from server success", identifier)
            }
        }
    }

    /**
     * Get a local copy of the user information
     */
    fun getLocalMeta(): Meta {
        return UserMetaMapper.toMeta(
            UserMetaMapper.createDefaultUserInfo()
        )
    }

    fun notifyMetaChanged() {
        // Lets callers that changed local user data push it to current observers of result as a
        // success, without a network request.
        result.value = Resource.success(getLocalMeta())
    }

    fun refreshMeta(userId: String) {
        forceRemote = true
        fetch(userId)
    }

    override fun createCall(identifier: String?): LiveData<ApiResponse<Meta>> {
        // Cleared before the request starts, so later shouldFetch checks rely on local data unless
        // this request fails.
        forceRemote = false
        return loadRemoteMeta(identifier)
    }

    private fun loadRemoteMeta(identifier: String?): LiveData<ApiResponse<Meta>> {
        return MutableLiveData<ApiResponse<Meta>>().also { data ->
            RestDataSource.accountService
                .getProfile(identifier)
                .enqueue(object : ResponseCallback<LoginResponseEntity>() {
                    override fun onSuccess(response: LoginResponseEntity?) {
                        AppLogger.log("UserDataManager", "Load meta from server success", identifier)
                        // A null response body still yields a Meta, built from default user info.
                        val meta = response?.let { UserMetaMapper.fromLoginResponse(it) }
                            ?: UserMetaMapper.createDefaultUserInfo()
                        data.value = ApiResponse(UserMetaMapper.toMeta(meta))
                    }

                    override fun onFailure(statusCode: Int, response: LoginResponseEntity?, responseBody: String?, t: Throwable?) {
                        // Set again so the next shouldFetch check retries the server.
                        forceRemote = true
                        AppLogger.log("UserDataManager", "Load meta from server failure", identifier)
                        val meta = UserMetaMapper.toMeta(
                            UserMetaMapper.createDefaultUserInfo()
                        )
                        try {
                            val messageEntity =
                                Gson().fromJson(responseBody, CommonResponse::class.java)
                            data.value = (if (messageEntity != null) {
                                ApiResponse(meta, messageEntity.text, messageEntity.errorCode)
                            } else {
                                ApiResponse(meta, "", 0)
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                            data.value = ApiResponse(meta, "", 0)
                        }
                    }
                })
        }
    }
}
