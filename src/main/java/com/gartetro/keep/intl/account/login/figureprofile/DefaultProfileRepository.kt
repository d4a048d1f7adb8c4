package com.gartetro.keep.intl.account.login.figureprofile

import com.gartetro.keep.intl.account.register.helper.RegisterGuard
import java.util.Locale

/**
 * Reads the gender chosen on the previous step and keeps the picked values in RegisterGuard.
 */
class DefaultProfileRepository : ProfileRepository {

    override val locale: Locale
        get() = Locale.getDefault()

    override fun getGender(): String? = RegisterGuard.gender

    override fun saveWeight(weight: String, unit: String) {
        RegisterGuard.setWeight(weight, unit)
    }

    override fun saveHeight(height: String, unit: String) {
        RegisterGuard.setHeight(height, unit)
    }
}
