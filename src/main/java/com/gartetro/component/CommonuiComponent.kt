/*
 * Keeps the context passed to registerComponents in a static companion field. getAppContext
 * returns it, or null before registration or after a null context.
 */
package com.gartetro.component

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.framework.Component

class CommonuiComponent : Component {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null
        fun getAppContext() = appContext
    }

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        // Using applicationContext keeps short-lived contexts such as an Activity out of the
        // static field.
        appContext = context?.applicationContext
    }
}
