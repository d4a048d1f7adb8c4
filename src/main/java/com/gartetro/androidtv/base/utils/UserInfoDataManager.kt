/*
 * Keeps the multi-user login record in the user store and copies the current profile into the
 * user preferences. saveUser adds a profile under the user id decoded from its
 * token and makes it current. removeUser drops a profile and promotes the first one left, then
 * calls updateCurrentUser. updateCurrentUser rewrites the preferences and posts a
 * RefreshHomeDataEvent on the default EventBus. hasNoUsers reports whether any profile is stored.
 */
package com.gartetro.androidtv.base.utils

import android.text.TextUtils
import com.gartetro.androidtv.base.event.RefreshHomeDataEvent
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.data.model.login.MultiUserDataEntity
import com.gartetro.keep.data.model.login.UserProfileEntity
import de.greenrobot.event.EventBus

object UserInfoDataManager {

    //update the current user
    fun updateCurrentUser(userProfile: UserProfileEntity?) {
        val store = PreferenceManager.multiUserProvider
        val userData = store.multiUserData()
        // Nothing happens when no user data has been stored. A null profile sets the current user
        // to null, skips the preference writes and still posts the event.
        if (userData != null) {
            userData.currentUserData = userProfile
            saveUserProfile(userProfile)
            EventBus.getDefault().post(RefreshHomeDataEvent())
        }
    }

    //store the user and make it current
    fun saveUser(userProfile: UserProfileEntity?) {
        if (userProfile == null) {
            return
        }
        // Preferences are written before the id check. A profile whose token yields no id still
        // updates the preferences but is not added to the list.
        saveUserProfile(userProfile)
        val token = userProfile.token
        val userId = Utils.getUserIdFromToken(token)
        val store = PreferenceManager.multiUserProvider
        // A new MultiUserDataEntity is used when nothing has been stored yet.
        val userData = store.multiUserData() ?: MultiUserDataEntity()
        if (!TextUtils.isEmpty(userId)) {
            userData.currentUserData = userProfile
            val userDataList = userData.userDataList
            // The map is keyed by user id, so saving the same user again replaces the entry
            // instead of adding a second one.
            userDataList!![userId!!] = userProfile
            store.save(userData)
            store.commit()
        }
    }

    //remove one user
    fun removeUser(userProfile: UserProfileEntity?) {
        val store = PreferenceManager.multiUserProvider
        val userData = store.multiUserData()
        if (userData != null) {
            val userDataList = userData.userDataList
            (userDataList as MutableMap<String?, UserProfileEntity>).remove(userProfile?.id)
            if (userDataList.entries.size > 0) {
                // The first entry in the map's iteration order becomes the current user. An empty
                // map leaves no current user.
                userData.currentUserData = userDataList.entries.first().value
            } else {
                userData.currentUserData = null
            }
            store.commit()
            updateCurrentUser(userData.currentUserData)
        }
    }

    fun hasNoUsers(): Boolean {
        val store = PreferenceManager.multiUserProvider
        val userData = store.multiUserData()
        return if (userData != null) {
            // Returns true both when no data is stored and when the stored list is empty.
            userData.userDataList!!.size <= 0
        } else {
            true
        }
    }

    private fun saveUserProfile(userProfile: UserProfileEntity?) {
        if (userProfile != null) {
            val token = userProfile.token
            val userId = Utils.getUserIdFromToken(token)
            val keepCode = userProfile.keepCode
            // The code is lowercased once before it goes to the preferences. A null code is stored as
            // null.
            val code = keepCode?.lowercase()
            val preferences = PreferenceManager.userInfoDataProvider
            preferences.userId = userId
            preferences.token = token
            preferences.code = code
            preferences.avatar = userProfile.avatar
            preferences.firstName = userProfile.firstName
            preferences.lastName = userProfile.lastName
            preferences.save()
        }
    }
}
