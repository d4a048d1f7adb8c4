/*
 * Builds the multi-picture row of a post: provideView inflates the pager layout and casts its root
 * to TimelineImageViewPager, and providePresenter hands that holder to an ImageViewPagerPresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.presenter.ImageViewPagerPresenter
import com.gartetro.social.timeline.mvp.view.TimelineImageViewPager

/**
 * Supplies the pictures of a post with more than one: its row's view and presenter.
 */
class ImageViewPagerProvider : ItemProvider {

    /**
     * The cast needs a holder from this provider's provideView; any other kind of holder throws
     * ClassCastException.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            ImageViewPagerPresenter(itemViewHolder as TimelineImageViewPager)

    override fun provideView(parent: ViewGroup): ItemViewHolder =
            ViewUtils.inflate(parent, R.layout.layout_timeline_image_view_pager) as TimelineImageViewPager
}
