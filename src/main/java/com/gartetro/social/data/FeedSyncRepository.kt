package com.gartetro.social.data

/**
 * Keeps the screens that show one entry in step: a like or comment made on one screen is told to
 * the listeners of that entry on the others.
 */
interface FeedSyncRepository {
    fun addLikeListener(entryId: String, listener: EntryLikeSyncListener)

    fun removeLikeListener(entryId: String, listener: EntryLikeSyncListener)

    fun removeLikeListenerFromAll(listener: EntryLikeSyncListener)

    fun notifyLikeState(entryId: String, state: EntryLikeState)

    fun addCommentListener(entryId: String, listener: EntryCommentSyncListener)

    fun removeCommentListener(entryId: String, listener: EntryCommentSyncListener)

    fun notifyCommentState(entryId: String, state: EntryCommentState)
}

interface EntryLikeSyncListener {
    fun onLikeStateChanged(state: EntryLikeState)
}

interface EntryCommentSyncListener {
    fun onCommentStateChanged(state: EntryCommentState)
}

/** An entry's like state after a like: whether the user likes it and its like count. */
class EntryLikeState(val id: String, val liked: Boolean, val likesCount: Int)

/** A comment added (count 1) to or deleted (count -1) from an entry. */
class EntryCommentState(val id: String, val text: String, val count: Int)
