package com.gartetro.social

import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent

/**
 * How a follow button shows the account's relation to a user: 0 none and 2 followed by them ask
 * to follow, 1 following and 3 following each other show that they are followed.
 */
object SocialHelper {

    fun getRelationButtonStyle(relation: Int): Int = when (relation) {
        1, 3 -> 2
        else -> 0
    }

    fun getRelationText(relation: Int): Int = when (relation) {
        1, 3 -> R.string.following
        2 -> R.string.follow_back
        else -> R.string.social_follow
    }

    /** Whether the user is the signed-in one. */
    fun isSelf(userId: String?): Boolean =
            !userId.isNullOrEmpty() && userId == KRouter.getService(AccountService::class.java)?.getUserId()

    /** Tracks a tab of a user's page. */
    fun userTabClick(tab: String) {
        EventTracker.track(PageEvent("page_user_" + tab))
    }
}
