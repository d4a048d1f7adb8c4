package com.gartetro.keep.coins

/**
 * The kinds of content that can be unlocked with coins; entityType is the type the server knows.
 */
enum class ProductEventType(val entityType: String) {
    WORKOUT("workout"),
    SCHEDULE("schedule"),
    MUSIC("music")
}
