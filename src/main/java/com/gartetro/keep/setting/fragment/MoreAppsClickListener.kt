/*
 * One shared listener opens a fixed store link through SchemaRouter2, using the tapped view's
 * context. The private constructor leaves getInstance as the only way to get it.
 */
package com.gartetro.keep.setting.fragment

import android.view.View
import com.gartetro.keep.schema.SchemaRouter2

/**
 * Opens the store page listing the maker's other apps.
 */
class MoreAppsClickListener private constructor() : View.OnClickListener {

    override fun onClick(v: View) {
        SchemaRouter2.openSchema(v.context, MORE_APPS_URL)
    }

    companion object {
        private const val MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=ExampleFitApp"
        private val INSTANCE = MoreAppsClickListener()

        @JvmStatic
        fun getInstance(): MoreAppsClickListener = INSTANCE
    }
}
