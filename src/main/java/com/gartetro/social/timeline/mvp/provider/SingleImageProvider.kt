/*
 * Builds the one-picture row of a post: provideView inflates the single image layout as a
 * TimelineSingleImageView, and providePresenter wraps that holder in a SingleImagePresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.presenter.SingleImagePresenter
import com.gartetro.social.timeline.mvp.view.TimelineSingleImageView

/**
 * Supplies the one picture of a post: its row's view and presenter.
 */
class SingleImageProvider : ItemProvider {

    /**
     * The cast holds only for holders from this provider's provideView; others throw
     * ClassCastException.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            SingleImagePresenter(itemViewHolder as TimelineSingleImageView)

    /**
     * The layout's root must be a TimelineSingleImageView, or this cast throws.
     */
    override fun provideView(parent: ViewGroup): ItemViewHolder =
            ViewUtils.inflate(parent, R.layout.layout_timeline_single_image) as TimelineSingleImageView
}
