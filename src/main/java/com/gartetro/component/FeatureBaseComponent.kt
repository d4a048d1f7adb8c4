/*
 * The "feature-base" module's component: keeps the application context from registerComponents
 * for getContext, which returns null until registration has run.
 */
package com.gartetro.component

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.framework.Component

class FeatureBaseComponent : Component {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null
        fun getContext() = appContext
    }

    override fun registerComponents(context: Context?, map: MutableMap<String, Class<*>>?) {
        appContext = context?.applicationContext
    }
}
