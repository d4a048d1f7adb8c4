/*
 * Reports a login only when the account service is registered and returns a non-blank user id.
 */
package com.gartetro.keep.account

import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService

object LoginChecker {
    fun isLoggedIn(): Boolean {
        val service = KRouter.getService(AccountService::class.java)
        return service != null && service.getUserId().isNotBlank()
    }
}
