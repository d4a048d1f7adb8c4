package com.gartetro.keep.data.model.login

import java.io.Serializable

/**
 * Body of the phone login, registration, password change and code check requests; code is the
 * verification code sent by SMS, when the request carries one.
 */
class PhoneParam(val phoneInfo: PhoneInfo, val password: String, val code: String? = null) : Serializable
