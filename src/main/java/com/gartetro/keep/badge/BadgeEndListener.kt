/*
 * Called by TrainingDialogQueue when showNext finds no dialog left to show.
 */
package com.gartetro.keep.badge

interface BadgeEndListener {
    fun onEnd()
}
