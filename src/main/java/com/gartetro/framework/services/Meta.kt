package com.gartetro.framework.services

/**
 * What account listeners receive: the type of the account event (e.g. 1 signed in, 2 newly
 * registered, -1 login cancelled) and, where known, the user's info.
 */
data class Meta @JvmOverloads constructor(val type: Int, val userInfo: UserInfo? = null)
