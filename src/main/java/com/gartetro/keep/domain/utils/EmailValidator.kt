/*
 * Checks an address against Android's EMAIL_ADDRESS pattern after trimming it; null or blank input
 * is invalid.
 */
package com.gartetro.keep.domain.utils

import android.util.Patterns

/**
 * 邮箱格式校验
 */
object EmailValidator {

    @JvmStatic
    fun isValid(email: String?): Boolean {
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = isValid(email)
}
