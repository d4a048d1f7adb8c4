/*
 * Keeps the comments in a list: setComments replaces it, appendComments adds to the end,
 * insertComment adds to the top, and removeComment drops one by position. Every change goes
 * through changed(), which redraws the whole list and then tells the count listener the new size.
 * Rows look up their views by id on each bind. A row's delete button reports the holder's position
 * at click time, not the position it was bound at.
 */
package com.gartetro.social.timeline.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.social.R
import com.gartetro.social.timeline.callback.OnEntryActionCallback
import com.gartetro.social.timeline.mvp.model.DetailCommentModel
import com.gartetro.social.timeline.utils.TimelineDateUtils

/**
 * The comments of an entry, newest first. A comment of the signed-in user offers delete, which
 * the callback gets as onEntryAction(commentId, position); the listener hears the count after
 * each change.
 */
class CommentsAdapter : RecyclerView.Adapter<CommentsAdapter.CommentHolder>() {

    private val comments = mutableListOf<DetailCommentModel>()
    private var callback: OnEntryActionCallback? = null
    private var countListener: ((Int) -> Unit)? = null

    fun setOnEntryActionCallback(callback: OnEntryActionCallback) {
        this.callback = callback
    }

    fun setOnDataCountChangedListener(listener: (Int) -> Unit) {
        countListener = listener
    }

    fun setComments(list: List<DetailCommentModel>) {
        comments.clear()
        comments.addAll(list)
        changed()
    }

    fun appendComments(list: List<DetailCommentModel>) {
        comments.addAll(list)
        changed()
    }

    fun insertComment(model: DetailCommentModel) {
        comments.add(0, model)
        changed()
    }

    fun removeComment(position: Int) {
        // A position outside the list, such as 5 in a list of 3, is ignored, and the count
        // listener is not called.
        if (position in comments.indices) {
            comments.removeAt(position)
            changed()
        }
    }

    private fun changed() {
        notifyDataSetChanged()
        countListener?.invoke(comments.size)
    }

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_entry_comment, parent, false))

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        val comment = comments[position]
        val view = holder.itemView
        AvatarUtils.loadAvatar(view.findViewById<CircularImageView>(R.id.avatar), comment.avatar, comment.name)
        view.findViewById<TextView>(R.id.name).text = comment.name
        view.findViewById<TextView>(R.id.content).text = comment.content
        view.findViewById<TextView>(R.id.time).text =
                comment.time?.let { TimelineDateUtils.formatTimelineDate(view.context, it) }
        val delete = view.findViewById<View>(R.id.delete)
        delete.visibility = if (comment.isSelf) View.VISIBLE else View.GONE
        delete.setOnClickListener {
            // The position is read at click time because rows may have moved since this bind.
            // NO_POSITION means the row is no longer in the adapter, so the click is dropped.
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) {
                // A comment without an id is reported with an empty string.
                callback?.onEntryAction(comments[at].commentId ?: "", at)
            }
        }
    }

    class CommentHolder(view: View) : RecyclerView.ViewHolder(view)
}
