/*
 * A video row that is its own ItemViewHolder: its four child views are looked up lazily on first
 * use and kept, and each may be null when the layout lacks its id.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R

/**
 * Row of a video entry: its cover, title, author and view count line, and length.
 */
class TimelineVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ItemViewHolder {

    /**
     * Each lookup runs once on first access and the result, null included, is kept; read these
     * only after inflation, or a null is cached for good.
     */
    val coverView: KeepImageView? by lazy { findViewById<KeepImageView?>(R.id.cover) }
    val titleView: TextView? by lazy { findViewById<TextView?>(R.id.title) }
    val descriptionView: TextView? by lazy { findViewById<TextView?>(R.id.description) }
    val durationView: TextView? by lazy { findViewById<TextView?>(R.id.duration) }

    /**
     * The holder and the row view are the same object.
     */
    override fun getView(): View {
        return this
    }
}
