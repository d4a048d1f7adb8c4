/*
 * Keeps one shared registry that passes like and comment state changes for a feed entry to every
 * listener registered under that entry's id. The companion's lazy property builds the single
 * FeedSyncDataSource on first request, so every factory instance returns the same registry and its
 * listener maps. Listeners sit in hash sets keyed by entry id, so adding the same listener twice
 * keeps one copy.
 */
package com.gartetro.social.data

import java.util.HashMap
import java.util.HashSet

class FeedSyncRepoFactory {
    fun obtainFeedSyncRepository(): FeedSyncRepository = feedSyncRepository

    private class FeedSyncDataSource : FeedSyncRepository {
        private val likeListeners = HashMap<String, MutableSet<EntryLikeSyncListener>>()
        private val commentListeners = HashMap<String, MutableSet<EntryCommentSyncListener>>()

        override fun addLikeListener(entryId: String, listener: EntryLikeSyncListener) {
            // Blank ids are dropped, so a later notify with a blank id reaches nobody.
            if (entryId.isNotBlank()) {
                likeListeners.getOrPut(entryId) { HashSet() }.add(listener)
            }
        }

        override fun removeLikeListener(entryId: String, listener: EntryLikeSyncListener) {
            likeListeners[entryId]?.remove(listener)
        }

        /**
         * Removes the listener from every entry's set but leaves any emptied sets in the map.
         */
        override fun removeLikeListenerFromAll(listener: EntryLikeSyncListener) {
            likeListeners.forEach { entry ->
                entry.value.remove(listener)
            }
        }

        override fun notifyLikeState(entryId: String, state: EntryLikeState) {
            // An id with no registered listeners yields null here, so the call does nothing.
            likeListeners[entryId]?.forEach {
                it.onLikeStateChanged(state)
            }
        }

        override fun addCommentListener(entryId: String, listener: EntryCommentSyncListener) {
            if (entryId.isNotBlank()) {
                commentListeners.getOrPut(entryId) { HashSet() }.add(listener)
            }
        }

        override fun removeCommentListener(entryId: String, listener: EntryCommentSyncListener) {
            commentListeners[entryId]?.remove(listener)
        }

        override fun notifyCommentState(entryId: String, state: EntryCommentState) {
            commentListeners[entryId]?.forEach {
                it.onCommentStateChanged(state)
            }
        }
    }

    companion object {

        private val feedSyncRepository: FeedSyncRepository by lazy {
            FeedSyncDataSource()
        }
    }
}
