package com.gartetro.keep.social

import android.annotation.SuppressLint
import android.content.Context

/**
 * The social module's hold on the application, set up once at startup.
 */
@SuppressLint("StaticFieldLeak")
object SocialModule {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
