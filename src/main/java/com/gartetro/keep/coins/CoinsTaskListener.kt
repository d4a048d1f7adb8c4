/*
 * Declares a single callback for signalling that a coins task finished.
 */
package com.gartetro.keep.coins

interface CoinsTaskListener {
    fun onCoinsTaskDone()
}
