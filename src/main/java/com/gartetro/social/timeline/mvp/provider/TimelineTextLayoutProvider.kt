/*
 * Builds the text row of a post: provideView inflates the text layout whose root is a
 * TimelineTextViewLayout, and providePresenter gives that holder to a TimelineTextLayoutPresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.presenter.TimelineTextLayoutPresenter
import com.gartetro.social.timeline.mvp.view.TimelineTextViewLayout

/**
 * Supplies the text of a post: its row's view and presenter.
 */
class TimelineTextLayoutProvider : ItemProvider {

    /**
     * The cast needs a holder from provideView; any other kind throws ClassCastException.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            TimelineTextLayoutPresenter(itemViewHolder as TimelineTextViewLayout)

    /**
     * The layout's root must be a TimelineTextViewLayout, or this cast throws.
     */
    override fun provideView(parent: ViewGroup): ItemViewHolder =
            ViewUtils.inflate(parent, R.layout.layout_timeline_text) as TimelineTextViewLayout
}
