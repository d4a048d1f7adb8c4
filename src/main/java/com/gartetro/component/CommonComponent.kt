/*
 * Holds the application context from registerComponents in a companion field for getAppContext,
 * which returns null until registration has run.
 */
package com.gartetro.component

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.framework.Component

class CommonComponent : Component {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null
        fun getAppContext() = appContext
    }

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        // Only the application context is stored, so no Activity is held in the static field.
        appContext = context?.applicationContext
    }
}
