/*
 * Builds an article row whose layout root needs no holder class of its own: provideView wraps the
 * inflated view in an anonymous ItemViewHolder, and providePresenter passes that holder uncast to
 * a TimelineArticlePresenter.
 */
package com.gartetro.social.timeline.mvp.provider

import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.presenter.TimelineArticlePresenter

/**
 * Supplies an article row's view and presenter to the recycler.
 */
class TimelineArticleProvider : ItemProvider {

    /**
     * No cast is made, so any holder is accepted here.
     */
    override fun providePresenter(itemViewHolder: ItemViewHolder): BasePresenter<*, *> =
            TimelineArticlePresenter(itemViewHolder)

    override fun provideView(parent: ViewGroup): ItemViewHolder {
        val view = ViewUtils.inflate(parent, R.layout.item_timeline_article)
        // The anonymous holder only returns the inflated view, so the layout's root need not
        // implement ItemViewHolder.
        return object : ItemViewHolder {
            override fun getView(): View = view
        }
    }
}
