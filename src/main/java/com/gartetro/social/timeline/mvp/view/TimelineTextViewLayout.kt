/*
 * A text view that is its own ItemViewHolder, so a presenter sets its text directly.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder

/**
 * The text of a post.
 */
class TimelineTextViewLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet), ItemViewHolder {

    /**
     * Returns itself: the holder and the row view are one object.
     */
    override fun getView(): View = this
}
