/*
 * Keeps a country code, phone and password in shared mutable state that only its own functions can
 * write, plus a separate pending trio. commitRegistration and startPendingRegistration write the
 * main trio and stamp lastTimeMillis. setPendingRegistration touches only the pending fields.
 */
package com.gartetro.keep.intl.account.register.helper

import java.util.regex.Pattern

object RegisterInfoCache {

    var countryCode: String = ""
        private set

    var phone: String = ""
        private set

    var password: String = ""
        private set

    var lastTimeMillis: Long = 0L
        private set

    var pendingCountryCode: String = ""
        private set

    var pendingPhone: String = ""
        private set

    var pendingPassword: String = ""
        private set

    /**
     * Needs a leading plus, one of a fixed set of one- to three-digit prefixes, then 1 to 14
     * digits, so spaces or dashes anywhere make the check fail.
     */
    private val phonePattern = Pattern.compile(
        "\\+(9[976]\\d|8[987530]\\d|6[987]\\d|5[90]\\d|42\\d|3[875]\\d|2[98654321]\\d|9[8543210]|8[6421]|6[6543210]|5[87654321]|4[987654310]|3[9643210]|2[70]|7|1)\\d{1,14}$"
    )

    fun isValidPhone(phone: String): Boolean {
        // matches() requires the whole input to fit the pattern, not just a prefix of it.
        return phonePattern.matcher(phone).matches()
    }

    fun setPendingRegistration(countryCode: String, phone: String, password: String) {
        this.pendingPhone = phone
        this.pendingPassword = password
        this.pendingCountryCode = countryCode
    }

    fun startPendingRegistration(countryCode: String, phone: String) {
        // Passes no password, so the default in setRegistration overwrites any stored password
        // with an empty string.
        this.setRegistration(countryCode, phone)
        updateTimestamp()
    }

    fun commitRegistration(countryCode: String, phone: String, password: String) {
        this.setRegistration(countryCode, phone, password)
        updateTimestamp()
    }

    /**
     * Sets all three main fields but not lastTimeMillis, so callers that need a fresh time call
     * updateTimestamp afterwards, as the two wrappers above do.
     */
    fun setRegistration(countryCode: String, phone: String, password: String = "") {
        this.phone = phone
        this.password = password
        this.countryCode = countryCode
    }

    fun updateTimestamp() {
        lastTimeMillis = System.currentTimeMillis()
    }

    /**
     * Returns the phone number as "+<country code> <phone>".
     */
    fun getFormattedPhone(): String {
        // With nothing set yet this yields "+ ".
        return "+$countryCode" + " " + phone
    }
}
