package com.gartetro.keep.data.model.login

import java.io.Serializable

/**
 * A phone number as the account requests send it: the country code and the local number apart.
 */
class PhoneInfo(val countryCode: String, val phone: String) : Serializable
