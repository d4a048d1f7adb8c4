package com.gartetro.keep.social.friend

import android.graphics.Color

/**
 * The colours of the friend ranking: one's own row stands out in green.
 */
object FriendColors {
    fun selfColor() = Color.parseColor("#24C789")

    fun borderColor() = Color.parseColor("#DDDDDD")

    fun nameColor() = Color.parseColor("#333333")

    fun durationColor() = Color.parseColor("#888888")
}
