/*
 * Builds the like and comment bar of a post: provideView lets TimelineActionView inflate itself,
 * and providePresenter joins that view with a feed sync repository in a TimelineActionPresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.data.FeedSyncRepoFactory
import com.gartetro.social.timeline.mvp.presenter.TimelineActionPresenter
import com.gartetro.social.timeline.mvp.view.TimelineActionView

/**
 * Supplies the like and comment bar under a post: its row's view and presenter.
 */
class LikeAndCommentProvider : ItemProvider {

    /**
     * A new FeedSyncRepoFactory is made for each presenter, and the cast needs a holder from
     * provideView.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            TimelineActionPresenter(itemViewHolder as TimelineActionView, FeedSyncRepoFactory().obtainFeedSyncRepository())

    /**
     * No cast happens here because TimelineActionView's own inflate returns the holder.
     */
    override fun provideView(parent: ViewGroup): ItemViewHolder =
            TimelineActionView.inflate(parent)
}
