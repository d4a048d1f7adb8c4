/*
 * Reports an exception the code caught and went on from: it is written to the log (crash
 * reporting has no service here).
 */
package com.gartetro.keep.domain.utils

import android.util.Log

object ExceptionReporter {

    fun report(throwable: Throwable) {
        Log.w("ExceptionReporter", throwable)
    }
}
