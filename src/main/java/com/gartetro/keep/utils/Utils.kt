package com.gartetro.keep.utils

import android.content.Context
import androidx.annotation.StringRes
import com.gartetro.keep.common.utils.AppEnvironment

object Utils {

    /**
     * The text with the name of the running app (training, yoga or women) put in its placeholder.
     */
    @JvmStatic
    fun getMatchContent(context: Context, @StringRes resId: Int): String {
        return context.getString(resId, AppEnvironment.currentAppName)
    }
}
