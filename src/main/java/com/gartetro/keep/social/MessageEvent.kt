package com.gartetro.keep.social

/**
 * Posted on the EventBus with a message for the list on screen to show.
 */
class MessageEvent(val message: String)
