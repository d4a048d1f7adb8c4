package com.gartetro.keep.intl.account.profile

import com.gartetro.keep.data.model.login.UserProfileEntity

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

    private val listeners = LinkedHashSet<OnProfileChangeListener>()

    fun addListener(listener: OnProfileChangeListener) {
        listeners.add(listener)
    }

    fun notifyProfileChanged(entity: UserProfileEntity?) {
        val profile = UserProfile(entity)
        listeners.toList().forEach { it.onProfileChanged(profile) }
    }

    companion object {
        private val sharedInstance by lazy { UserProfileManager() }

        @JvmStatic
        fun getInstance(): UserProfileManager = sharedInstance
    }
}
