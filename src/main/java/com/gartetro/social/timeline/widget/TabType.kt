package com.gartetro.social.timeline.widget

/**
 * The feeds of the timeline tab host, in the order of its tabs: a tab's position is its ordinal.
 */
enum class TabType(private val id: String) {
    FEED_FOLLOW("follow"),
    FEED_EDITOR("editor"),
    FEED_COMMUNITY("community");

    fun tabId(): String = id
}
