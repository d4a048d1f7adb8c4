/*
 * Builds the settings card row: language, terms of service, privacy policy and cache, in the type
 * order MainItemViewClickListener reads.
 */
package com.gartetro.androidtv.base.data

import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.adapter.SettingCardAdapter
import com.gartetro.androidtv.base.model.SettingsModel

object SettingCardRowData {

    fun createAdapter(): SettingCardAdapter {
        val adapter = SettingCardAdapter()
        adapter.addModel(SettingsModel(0, null, R.string.language))
        adapter.addModel(SettingsModel(1, null, R.string.tv_terms_of_service))
        adapter.addModel(SettingsModel(2, null, R.string.tv_privacy_policy))
        adapter.addModel(SettingsModel(3, null, R.string.setting_cache))
        return adapter
    }
}
