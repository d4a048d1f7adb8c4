package com.gartetro.keep.fitnessdata

import android.annotation.SuppressLint
import android.app.Application

/**
 * Writes the app's fitness data (workouts, weight) to the health platforms the user connected.
 */
@SuppressLint("StaticFieldLeak")
object FitnessDataRecorder {

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }
}
