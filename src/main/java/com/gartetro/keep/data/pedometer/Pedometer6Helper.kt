package com.gartetro.keep.data.pedometer

import android.content.Context
import java.io.File

/**
 * The step counter's data of the signed-in user: its files live in files/pedometer6.
 */
class Pedometer6Helper private constructor(context: Context) {

    private val pedometerDir = File(context.filesDir, "pedometer6")

    /**
     * Stops step counting. This app declares no pedometer service, so there is nothing running to
     * stop.
     */
    fun stopService() {
    }

    /**
     * Deletes the step data files.
     */
    fun cleanFile() {
        pedometerDir.deleteRecursively()
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Pedometer6Helper {
            return Pedometer6Helper(context.applicationContext)
        }
    }
}
