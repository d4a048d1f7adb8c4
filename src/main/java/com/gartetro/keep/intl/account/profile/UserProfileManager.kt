/*
 * Keeps a process-wide set of profile listeners behind a lazily created singleton and passes
 * profile changes to all of them. updateProfile sends an edited profile to the account service. On
 * success it copies the returned avatar, names, gender and birthday into the stored user info,
 * saves it, notifies listeners and then completes the caller's callback. A failure reaches only
 * the callback. notifyProfileChanged is also called directly by code that already holds a profile,
 * such as the sign-up submit.
 */
package com.gartetro.keep.intl.account.profile

import com.gartetro.keep.data.DataCallback
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import com.gartetro.keep.data.preference.PreferenceManager

/**
 * Tells its listeners when the user's profile changes.
 */
class UserProfileManager private constructor() {

    /**
     * The profile as last changed.
     */
    class UserProfile(val entity: UserProfileEntity?)

    interface OnProfileChangeListener {
        fun onProfileChanged(profile: UserProfile?)
    }

    /**
     * The set is insertion-ordered, so listeners are told in the order they were added, and adding
     * the same listener twice has no effect.
     */
    private val listeners = LinkedHashSet<OnProfileChangeListener>()

    fun addListener(listener: OnProfileChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnProfileChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Sends the profile's set fields to the server; the answer is kept as the signed-in user's
     * profile and told to the listeners.
     */
    fun updateProfile(entity: UserProfileEntity, callback: DataCallback<UserProfile>) {
        RestDataSource.accountService.updateProfile(entity).enqueue(object : ResponseCallback<LoginResponseEntity>() {
            override fun onSuccess(response: LoginResponseEntity?) {
                val profile = response?.data
                PreferenceManager.userInfoDataProvider.apply {
                    // With no profile in the response, nothing is copied. save still runs, and
                    // listeners receive a profile whose entity is null.
                    profile?.let {
                        setAvatar(it.avatar)
                        setFirstName(it.firstName)
                        setLastName(it.lastName)
                        setGender(it.gender)
                        setBirthday(it.birthday)
                    }
                    save()
                }
                notifyProfileChanged(profile)
                callback.onSuccess(UserProfile(profile))
            }

            override fun onFailure(errorCode: Int) {
                // The error code is dropped, so callers learn only that the update failed.
                callback.onFailure()
            }
        })
    }

    fun notifyProfileChanged(entity: UserProfileEntity?) {
        val profile = UserProfile(entity)
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a concurrent-modification error.
        listeners.toList().forEach { it.onProfileChanged(profile) }
    }

    companion object {
        /**
         * lazy synchronizes its initialization by default, so every thread gets the same instance.
         */
        private val sharedInstance by lazy { UserProfileManager() }

        @JvmStatic
        fun getInstance(): UserProfileManager = sharedInstance
    }
}
