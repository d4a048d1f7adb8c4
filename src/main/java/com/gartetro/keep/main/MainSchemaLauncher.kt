/*
 * Starts the given activity, nesting the optional schema under "main_schema" and the optional
 * extras bundle under "main_extra", so the receiving screen reads them from those keys; it returns
 * true in every case.
 */
package com.gartetro.keep.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.gartetro.keep.utils.ActivityNavigator

object MainSchemaLauncher {
    fun launchActivity(context: Context, clazz: Class<out Activity>, schema: String?, extras: Bundle?): Boolean {
        val bundle = Bundle()
        schema?.run { bundle.putString("main_schema", this) }
        extras?.run { bundle.putBundle("main_extra", this) }
        ActivityNavigator.startActivityWithBundle(context, clazz, bundle)
        return true
    }
}
