/*
 * Stores one LoginDraftClass as Gson JSON under a single key in a private preferences file reached
 * through CommonComponent's app context. update overwrites the draft, loginDraft parses it back
 * and clearDraft removes it. While no app context is available, each of them does nothing or
 * returns null. getInstance hands out one shared instance.
 */
package com.gartetro.keep.intl.account.login

import android.content.Context
import com.gartetro.component.CommonComponent
import com.gartetro.keep.data.model.settings.LoginType
import com.google.gson.Gson

/**
 * Remembers who signed out last (names, avatar, login type), so the next login can offer a
 * one-tap "continue". It has its own preferences file, so clearing the user's preferences at
 * sign-out keeps it.
 */
class LastLoginDraftHelper private constructor() {

    /**
     * Gson reads and writes these fields by name, so renaming one would leave that value missing
     * when an older stored draft is read.
     */
    class LoginDraftClass(
        val firstName: String?,
        val lastName: String?,
        val isMale: Boolean,
        val avatar: String?,
        val loginType: Int
    ) {
        /**
         * This compares with the EMAIL ordinal, so reordering LoginType would change which stored
         * drafts count as email logins.
         */
        val isEmailLoginType: Boolean
            get() = loginType == LoginType.EMAIL.ordinal
    }

    val loginDraft: LoginDraftClass?
        get() {
            // With no context or no saved draft, this returns null before any parsing.
            val json = preferences()?.getString(KEY_DRAFT, null) ?: return null
            return try {
                Gson().fromJson(json, LoginDraftClass::class.java)
            } catch (e: Exception) {
                null
            }
        }

    fun update(firstName: String?, lastName: String?, isMale: Boolean, avatar: String?, loginType: Int) {
        val draft = LoginDraftClass(firstName, lastName, isMale, avatar, loginType)
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        preferences()?.edit()?.putString(KEY_DRAFT, Gson().toJson(draft))?.apply()
    }

    fun clearDraft() {
        preferences()?.edit()?.remove(KEY_DRAFT)?.apply()
    }

    private fun preferences() =
        CommonComponent.getAppContext()?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFERENCES_NAME = "last_login_draft"
        private const val KEY_DRAFT = "draft"
        // lazy is synchronized by default, so concurrent first calls still share one instance.
        private val sharedInstance by lazy { LastLoginDraftHelper() }

        @JvmStatic
        fun getInstance(): LastLoginDraftHelper = sharedInstance
    }
}
