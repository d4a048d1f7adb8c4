package com.gartetro.keep.social

import com.gartetro.keep.common.utils.DateUtils

/**
 * When the Facebook friends and the contacts were last synced, as relative times; null before the
 * first sync.
 */
object SocialSyncLabels {

    fun facebookLabel(): String? = label(SocialSyncTime.getFacebookSyncTime())

    fun contactsLabel(): String? = label(SocialSyncTime.getContactsSyncTime())

    private fun label(time: Long): String? = if (time == 0L) null else DateUtils.formatRelativeTime(time)
}
