package com.gartetro.keep.intl.account.login.helper

import com.gartetro.keep.data.model.settings.LoginType

object LoginTypeHelper {

    /**
     * "facebook" and "google" (any case) map to their types; email, phone and anything else to
     * EMAIL.
     */
    fun getLoginType(type: String): LoginType {
        return when (type.lowercase()) {
            "facebook" -> LoginType.FACEBOOK
            "google" -> LoginType.GOOGLE
            else -> LoginType.EMAIL
        }
    }
}
