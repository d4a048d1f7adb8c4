/*
 * Saves the application context from registerComponents in a companion field for getAppContext.
 * The value stays null until registration runs.
 */
package com.gartetro.component

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.framework.Component

class DomainBaseComponent : Component {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null
        fun getAppContext() = appContext
    }

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        // A null context leaves the field null, because the safe call skips applicationContext.
        appContext = context?.applicationContext
    }
}
