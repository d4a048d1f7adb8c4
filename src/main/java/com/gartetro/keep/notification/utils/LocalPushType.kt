package com.gartetro.keep.notification.utils

/**
 * The kind of a notification the app posts itself; its ordinal travels in the notification's
 * intent.
 */
enum class LocalPushType {
    LOCAL_PUSH
}
