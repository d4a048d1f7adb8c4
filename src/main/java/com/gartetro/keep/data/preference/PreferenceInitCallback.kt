package com.gartetro.keep.data.preference

import com.calnozo.preference.PreferenceInitializer

/**
 * The app's callback for PreferenceInitializer, given by PreferenceManager.init.
 */
class PreferenceInitCallback : PreferenceInitializer.Callback
