/*
 * Both times are stored under separate keys in one private SharedPreferences file. The setters
 * write with apply, which does not block, and the getters read the stored value back. While the
 * app context is null, saves are dropped and loads return 0.
 */
package com.gartetro.keep.social

import android.content.Context
import com.gartetro.component.CommonComponent

/**
 * When the Facebook friends and the phone contacts were last sent to the server, in milliseconds.
 */
object SocialSyncTime {

    private const val PREFERENCE_NAME = "social_sync_time"
    private const val KEY_FACEBOOK = "facebookSyncTime"
    private const val KEY_CONTACTS = "contactsSyncTime"

    fun setFacebookSyncTime(time: Long) {
        save(KEY_FACEBOOK, time)
    }

    fun setContactsSyncTime(time: Long) {
        save(KEY_CONTACTS, time)
    }

    fun getFacebookSyncTime(): Long = load(KEY_FACEBOOK)

    fun getContactsSyncTime(): Long = load(KEY_CONTACTS)

    /**
     * A value of 0 means never synced: it is both the missing-key default and the fallback when
     * there is no context, and SocialSyncLabels shows it as null.
     */
    private fun load(key: String): Long {
        return CommonComponent.getAppContext()
                ?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                ?.getLong(key, 0L) ?: 0L
    }

    private fun save(key: String, time: Long) {
        CommonComponent.getAppContext()
                ?.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                ?.edit()?.putLong(key, time)?.apply()
    }
}
