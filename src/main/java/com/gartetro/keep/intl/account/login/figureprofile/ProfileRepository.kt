package com.gartetro.keep.intl.account.login.figureprofile

import java.util.Locale

/**
 * Where the height and weight screen reads its defaults from and stores the picked values.
 */
interface ProfileRepository {
    val locale: Locale
    fun getGender(): String?
    fun saveWeight(weight: String, unit: String)
    fun saveHeight(height: String, unit: String)
}
