/*
 * Keeps fitness goal, proxy and ad settings from a separate preferences file in plain fields; the
 * constructor loads them, and save writes all of them back together.
 */
package com.gartetro.keep.data.preference.store

import android.content.Context
import com.gartetro.keep.data.preference.BasePreference

class FitnessConfigStore internal constructor(context: Context) : BasePreference() {

    var fitnessGoal: Int = 0
    var fitnessBase: Int = 0
    var lastUpdateToken: Long = 0
    var useWcpProxy: Boolean = false
    /**
     * putString with null removes the key, so saving a null value makes the next load return the
     * built-in default address again.
     */
    var wcpProxyIp: String? = null
    var personalizedAdConfig: Int = 0

    init {
        preferences = context.getSharedPreferences("commen_sharepererence", Context.MODE_PRIVATE)
        load()
    }

    fun save() {
        preferences.edit()
                .putInt("fitness_goal", fitnessGoal)
                .putInt("fitness_base", fitnessBase)
                .putLong("lastUpdateToken", lastUpdateToken)
                .putBoolean("useWcpProxy", useWcpProxy)
                .putString("wcpProxyIp", wcpProxyIp)
                .putInt("personalized_ad_config", personalizedAdConfig)
                .apply()
    }

    override fun load() {
        fitnessGoal = preferences.getInt("fitness_goal", 0)
        fitnessBase = preferences.getInt("fitness_base", 0)
        lastUpdateToken = preferences.getLong("lastUpdateToken", 0)
        useWcpProxy = preferences.getBoolean("useWcpProxy", false)
        // Falls back to a fixed built-in address when nothing is stored.
        wcpProxyIp = preferences.getString("wcpProxyIp", "10.2.3.202")
        personalizedAdConfig = preferences.getInt("personalized_ad_config", 0)
    }
}
