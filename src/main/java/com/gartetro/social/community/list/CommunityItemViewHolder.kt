package com.gartetro.social.community.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.social.SocialEntity.Author
import com.gartetro.social.R

/**
 * One cell of the community grid: cover, text, author and like count; a tap on the cell or on the
 * like count reports the cell's position.
 */
class CommunityItemViewHolder(
        itemView: View,
        onItemClick: (Int) -> Unit,
        onLikeClick: (Int) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val cover: KeepImageView = itemView.findViewById(R.id.communityCover)
    private val text: TextView = itemView.findViewById(R.id.communityText)
    private val avatar: KeepImageView = itemView.findViewById(R.id.communityAvatar)
    private val authorName: TextView = itemView.findViewById(R.id.communityAuthorName)
    private val likes: TextView = itemView.findViewById(R.id.communityLikes)

    init {
        itemView.setOnClickListener { onItemClick(adapterPosition) }
        likes.setOnClickListener { onLikeClick(adapterPosition) }
    }

    fun setCover(url: String) {
        cover.loadImage(url)
    }

    fun setAuthor(author: Author?) {
        // A null url still goes through the loader, which cancels this cell's earlier load and
        // shows the placeholder.
        avatar.loadImage(author?.avatar)
    }

    fun setAuthorName(name: String) {
        authorName.text = name
    }

    fun setLikesCount(count: Int) {
        likes.text = count.toString()
    }

    fun setLiked(liked: Boolean) {
        likes.isSelected = liked
    }

    fun setText(content: String) {
        text.text = content
    }
}
