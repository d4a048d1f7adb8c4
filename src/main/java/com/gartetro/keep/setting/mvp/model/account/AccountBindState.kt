package com.gartetro.keep.setting.mvp.model.account

/**
 * Whether an account is bound, and its display name.
 */
class AccountBindState(private val bound: Boolean, private val accountName: String) {

    fun isBound(): Boolean = bound

    fun getAccountName(): String = accountName
}
