package com.gartetro.keep.intl.analytics.api

/**
 * Encrypts an analytics payload before it leaves the app.
 */
interface EncryptDataSupplier {
    fun getEncryptData(s: String): String
}
