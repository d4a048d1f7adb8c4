package com.gartetro.keep.intl.account.register.helper

/**
 * Keeps the email and password of the sign-up in progress in memory, so the confirm, change-email
 * and display-name steps can read them back.
 */
object RegisterCredentialHelper {

    class Credential {
        var email: String? = null
        var password: String? = null
    }

    private val credential = Credential()

    fun getCredential(): Credential = credential
}
