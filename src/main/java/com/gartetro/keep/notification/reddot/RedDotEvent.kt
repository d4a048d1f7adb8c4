package com.gartetro.keep.notification.reddot

/**
 * The unread count of one red-dot event id; a count of zero or less means read.
 */
class RedDotEvent(val eventId: Int, val unreadCount: Int) {
    fun isRead(): Boolean = unreadCount <= 0
}
