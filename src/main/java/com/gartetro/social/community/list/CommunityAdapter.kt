/*
 * Binds a list of community entries to RecyclerView rows and keeps each shown entry's like state
 * in step with FeedSyncRepository. Every entry added through replaceData or appendData is
 * registered as a like listener by its id, and replaceData unregisters the old entries first. When
 * the repository reports a change, matching entries are updated in place and their rows redrawn.
 * Row clicks are turned from positions back into entries for the caller's handlers.
 */
package com.gartetro.social.community.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.data.model.social.EntryData
import com.gartetro.social.R
import com.gartetro.social.data.EntryLikeState
import com.gartetro.social.data.EntryLikeSyncListener
import com.gartetro.social.data.FeedSyncRepository

class CommunityAdapter(
    private val syncRepo: FeedSyncRepository,
    private val onItemClickHandler: (EntryData) -> Unit,
    private val onLikeClickHandler: (EntryData) -> Unit
) : RecyclerView.Adapter<CommunityItemViewHolder>(), EntryLikeSyncListener {

    private val items = mutableListOf<EntryData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityItemViewHolder {
        return CommunityItemViewHolder(
            ViewUtils.inflate(parent, R.layout.item_community, false),
            ::handleItemClick,
            ::handleLikeClick
        )

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun replaceData(data: List<EntryData>) {
        // Old entries are unregistered before the clear, or they would keep sending callbacks for
        // entries no longer in the list.
        items.forEach { unregisterLikeSync(it) }
        items.clear()
        items.addAll(data)
        data.forEach { registerLikeSync(it) }
        notifyDataSetChanged()
    }

    fun appendData(data: List<EntryData>) {
        items.addAll(data)
        data.forEach { registerLikeSync(it) }
        // New rows start where the old list ended: with 10 items and 5 appended, size becomes 15,
        // so the inserted range is positions 10 to 14.
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

    override fun onBindViewHolder(holder: CommunityItemViewHolder, position: Int) {
        val data = items[position]
        holder.setCover(data.pictures?.firstOrNull() ?: "")
        holder.setAuthor(data.author)
        holder.setAuthorName(data.author?.name ?: "")
        holder.setLikesCount(data.likesCount)
        holder.setLiked(data.liked)
        holder.setText(data.text ?: "")
    }

    private fun handleItemClick(position: Int) {
        onItemClickHandler(items[position])
    }

    private fun handleLikeClick(position: Int) {
        onLikeClickHandler(items[position])
    }

    override fun onLikeStateChanged(state: EntryLikeState) {
        // Filter returns a separate list of matches, and each match gets its own row refresh.
        items.filter { it.id == state.id }.forEach {
            it.liked = state.liked
            it.likesCount = state.likesCount
            notifyItemChanged(items.indexOf(it))
        }
    }

    private fun registerLikeSync(data: EntryData) {
        syncRepo.addLikeListener(data.id, this)
    }

    private fun unregisterLikeSync(data: EntryData) {
        syncRepo.removeLikeListener(data.id, this)
    }

    /**
     * Removes this adapter from the listeners of every entry.
     */
    fun registerSync() {
        syncRepo.removeLikeListenerFromAll(this)
    }

}
