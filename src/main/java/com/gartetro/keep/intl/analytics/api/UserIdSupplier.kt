package com.gartetro.keep.intl.analytics.api

/**
 * Supplies the signed-in user's id that each analytics event carries; "" when nobody is signed in.
 */
interface UserIdSupplier {
    fun getUserId(): String
}
