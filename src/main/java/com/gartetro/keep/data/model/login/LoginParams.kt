/*
 * Serializable bag of login fields (name, password, avatar, access token, type, email, country
 * code and phone), all null by default.
 */
package com.gartetro.keep.data.model.login

import java.io.Serializable

class LoginParams : Serializable {

    var firstName: String? = null
    var lastName: String? = null
    var password: String? = null
    var avatar: String? = null
    var accessToken: String? = null
    var type: String? = null
    var email: String? = null
    var countryCode: String? = null
    var phone: String? = null
}
