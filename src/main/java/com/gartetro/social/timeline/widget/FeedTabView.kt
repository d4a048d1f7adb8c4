/*
 * A centred text label for one feed tab, made through create, which picks the label's string from
 * the tab type.
 */
package com.gartetro.social.timeline.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.social.R

/**
 * The label of one feed in the timeline tab strip.
 */
class FeedTabView : AppCompatTextView {

    /**
     * Used by create: no XML attributes apply, so gravity and text are set in code.
     */
    constructor(context: Context) : super(context)

    /**
     * Lets the view be inflated from XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    companion object {
        fun create(context: Context, tabType: TabType): FeedTabView {
            val view = FeedTabView(context)
            view.gravity = Gravity.CENTER
            // The when names every TabType with no else, so adding a value breaks compilation
            // until it gets a label.
            view.setText(when (tabType) {
                TabType.FEED_FOLLOW -> R.string.feed_tab_follow
                TabType.FEED_EDITOR -> R.string.feed_tab_editor
                TabType.FEED_COMMUNITY -> R.string.feed_tab_community
                TabType.FEED_ALL -> R.string.feed_tab_all
                TabType.FEED_VIDEO -> R.string.feed_tab_video
                TabType.FEED_ARTICLE -> R.string.feed_tab_article
            })
            return view
        }
    }
}
