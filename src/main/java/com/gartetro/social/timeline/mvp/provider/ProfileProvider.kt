/*
 * Builds the profile head of a post: provideView lets TimelineProfileView inflate itself, and
 * providePresenter gives that view to a ProfilePresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.timeline.mvp.presenter.ProfilePresenter
import com.gartetro.social.timeline.mvp.view.TimelineProfileView

/**
 * Supplies the head of a post: its row's view and presenter.
 */
class ProfileProvider : ItemProvider {

    /**
     * The cast needs a TimelineProfileView, as provideView returns; any other holder throws
     * ClassCastException.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            ProfilePresenter(itemViewHolder as TimelineProfileView)

    override fun provideView(parent: ViewGroup): ItemViewHolder =
            TimelineProfileView.inflate(parent)
}
