package com.gartetro.keep.notification.reddot

import java.lang.ref.WeakReference

/**
 * Hands each red-dot event to the registered listeners whose event ids contain it. Listeners are
 * held weakly, so a dropped tab view goes away by itself.
 */
object RedDotManager {
    private val listeners = ArrayList<WeakReference<RedDotListener>>()

    fun register(listener: RedDotListener) {
        listeners.removeAll { it.get() == null || it.get() == listener }
        listeners.add(WeakReference(listener))
    }

    fun post(event: RedDotEvent) {
        listeners.removeAll { it.get() == null }
        listeners.mapNotNull { it.get() }
                .filter { it.eventIds().contains(event.eventId) }
                .forEach { it.onRedDotEvent(event) }
    }
}
