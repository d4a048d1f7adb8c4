/*
 * A timeline row that shows an entry's action bar. It is inflated from a layout whose root is this
 * class. onFinishInflate looks up the like, comments, add-comment and share views once. The
 * EntryActionView getters then hand those views to whatever binds the row, so each getter returns
 * null until inflation has finished, or when the layout lacks that id.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.detail.presenter.EntryActionView

class TimelineActionView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) :ConstraintLayout(context, attributeSet, defStyleAttr), ItemViewHolder, EntryActionView {

    private var likesButton: TextView?= null
    private var commentsButton: TextView? = null
    private var addCommentsButton: View?= null
    private var shareButton: View? = null

    companion object {
        fun inflate(parent: ViewGroup) : TimelineActionView{
            // The layout's root must be a TimelineActionView, otherwise this cast throws
            // ClassCastException.
            return ViewUtils.inflate(parent, R.layout.layout_social_action_item_view) as TimelineActionView
        }
    }

    override fun getLikesButton(): TextView? = likesButton

    override fun getCommentsButton(): TextView? = commentsButton

    override fun getAddCommentsButton(): View? = addCommentsButton

    override fun getShareButton(): View? = shareButton

    override fun getView(): View = this

    /**
     * This runs only after the layout's children exist, which makes it the earliest point where
     * the id lookups can succeed.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        likesButton = findViewById(R.id.iconLike)
        commentsButton = findViewById(R.id.comments)
        addCommentsButton = findViewById(R.id.addComments)
        shareButton = findViewById(R.id.iconShare)
    }
}
