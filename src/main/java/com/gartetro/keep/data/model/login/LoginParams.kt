/*
 * Serializable bag of login fields (name, password, avatar, access token, type, email), all null
 * by default.
 */
package com.gartetro.keep.data.model.login

import java.io.Serializable

class LoginParams : Serializable {

    private val firstName: String? = null
    private val lastName: String? = null
    private val password: String? = null
    private val avatar: String? = null
    private val accessToken: String? = null
    private val type: String? = null
    private val email: String? = null
}
