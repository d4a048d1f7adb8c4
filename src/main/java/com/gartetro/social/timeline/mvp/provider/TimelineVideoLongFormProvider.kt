/*
 * Builds a long-form video row: provideView inflates the same video layout as
 * TimelineVideoProvider, and providePresenter makes a TimelineVideoPresenter typed for
 * VideoModelLongForm, so the two providers differ only in that type argument.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.model.VideoModelLongForm
import com.gartetro.social.timeline.mvp.presenter.TimelineVideoPresenter
import com.gartetro.social.timeline.mvp.view.TimelineVideoView

/**
 * Supplies a long-form video entry: its whole row's view and presenter.
 */
class TimelineVideoLongFormProvider : ItemProvider {

    /**
     * The cast needs a TimelineVideoView from provideView; the type argument fixes which model the
     * presenter binds.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            TimelineVideoPresenter<VideoModelLongForm>(itemViewHolder as TimelineVideoView)

    /**
     * This layout is shared with TimelineVideoProvider, so a change to it affects both rows.
     */
    override fun provideView(parent: ViewGroup): ItemViewHolder =
            ViewUtils.inflate(parent, R.layout.layout_timeline_video_view) as TimelineVideoView
}
