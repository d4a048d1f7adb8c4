package com.gartetro.keep.notification.reddot

/**
 * A view that shows a red dot for some event ids.
 */
interface RedDotListener {
    fun eventIds(): List<Int>

    fun onRedDotEvent(event: RedDotEvent)
}
