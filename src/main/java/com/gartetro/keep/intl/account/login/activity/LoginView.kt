package com.gartetro.keep.intl.account.login.activity

/**
 * Host of the login fragments: 1 shows phone login, 2 email login.
 */
interface LoginView {
    fun showPage(loginModel: Int)
}
