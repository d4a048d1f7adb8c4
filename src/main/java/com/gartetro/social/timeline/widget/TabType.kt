package com.gartetro.social.timeline.widget

/**
 * The feeds of the timeline tab host, then those of a user's page, in the order of their tabs: a
 * tab's position is its ordinal.
 */
enum class TabType(private val id: String) {
    FEED_FOLLOW("follow"),
    FEED_EDITOR("editor"),
    FEED_COMMUNITY("community"),
    FEED_ALL("all"),
    FEED_VIDEO("video"),
    FEED_ARTICLE("article");

    fun tabId(): String = id
}
