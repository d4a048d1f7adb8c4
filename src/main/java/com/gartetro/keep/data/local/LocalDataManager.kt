package com.gartetro.keep.data.local

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for the data kept on the device; BaseApplication calls init
 * before the network and domain layers start.
 */
@SuppressLint("StaticFieldLeak")
object LocalDataManager {

    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
