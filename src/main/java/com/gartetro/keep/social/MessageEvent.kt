package com.gartetro.keep.social

/**
 * Posted on the EventBus with a message for the list on screen to show, or with the id (and row
 * position) of a notification that was deleted.
 */
class MessageEvent(val message: String, val position: Int = -1) {
    val messageId: String
        get() = message
}
