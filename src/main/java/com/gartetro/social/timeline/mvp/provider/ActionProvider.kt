/*
 * Builds the exercise row of a feed post: provideView inflates the exercise layout and casts its
 * root to TimelineExerciseView, and providePresenter wraps that same holder in an
 * ExerciseItemPresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.presenter.ExerciseItemPresenter
import com.gartetro.social.timeline.mvp.view.TimelineExerciseView

/**
 * Supplies the training a post tells of: its row's view and presenter.
 */
class ActionProvider : ItemProvider {

    /**
     * The cast holds only for a holder made by this provider's provideView; any other holder
     * throws ClassCastException.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            ExerciseItemPresenter(itemViewHolder as TimelineExerciseView)

    override fun provideView(parent: ViewGroup): ItemViewHolder =
            ViewUtils.inflate(parent, R.layout.layout_timeline_exercise) as TimelineExerciseView
}
