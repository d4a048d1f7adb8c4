package com.gartetro.keep.domain.utils

import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.R

/**
 * 训练教练性别（M/F，默认 F）及用户资料相关判断
 */
object GenderProvider {

    private const val DEFAULT_GENDER = "F"

    @JvmStatic
    fun getGender(): String {
        val gender = PreferenceManager.userLocalSettingDataProvider.trainerGender
        return if (gender.isNullOrEmpty()) DEFAULT_GENDER else gender
    }

    @JvmStatic
    fun hasDisplayName(): Boolean {
        return !PreferenceManager.userInfoDataProvider.userName.isNullOrBlank()
    }

    /**
     * The shown name of a gender: male, or else female.
     */
    @JvmStatic
    fun getGenderName(isMale: Boolean): String {
        return ResourceUtils.getString(if (isMale) R.string.male else R.string.female)
    }

    /**
     * The shown name of the saved trainer gender ("M" male, otherwise female).
     */
    @JvmStatic
    fun getTrainerGenderText(preferenceManager: PreferenceManager): String {
        val gender = preferenceManager.userLocalSettingDataProvider.trainerGender
        return ResourceUtils.getString(if ("M" == gender) R.string.male else R.string.female)
    }

    /**
     * Whether the saved trainer gender is male ("M").
     */
    @JvmStatic
    fun isMale(preferenceManager: PreferenceManager): Boolean =
            "M" == preferenceManager.userLocalSettingDataProvider.trainerGender

    /**
     * The gender the server's workout detail is asked for: "m" or "f".
     */
    @JvmStatic
    fun getGenderId(male: Boolean): String = if (male) "m" else "f"
}
