package com.gartetro.keep.coins

/**
 * The coins-earning events the app reports; desc is the event name the server knows.
 */
enum class CoinsEventType(val desc: String) {
    CHECK_IN("checkIn"),
    WATCH_AD("watchAd"),
    FOLLOW_FACEBOOK("followFacebook"),
    FOLLOW_INSTAGRAM("followInstagram"),
    ACTIVE_NOTIFICATION("activeNotification"),
    ACTIVE_DASHBOARD("activeDashboard"),
    SYNC_CALENDER("syncCalender")
}
