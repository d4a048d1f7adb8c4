package com.gartetro.keep.social

/**
 * Posted on the EventBus when a sync row is tapped: source 1 is Facebook, source 2 the contacts.
 */
class SyncEvent(val source: Int)
