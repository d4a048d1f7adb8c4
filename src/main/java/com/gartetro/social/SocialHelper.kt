package com.gartetro.social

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
}
