/*
 * Maps each timeline item model class to the provider that renders it, all registered once at
 * construction, and wires item presenters to shared collaborators as BaseAdapter reports them
 * created. Presenters implementing EntryItemDelegate receive the entry action callback, and
 * AdHoldPresenter instances receive the ad insert helper only when one was passed in. The two
 * checks are independent, so one presenter can receive both.
 */
package com.gartetro.social.timeline.adapter

import com.gartetro.keep.commonui.mvp.recyclerview.BaseAdapter
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.social.timeline.ad.TimelineAdInsertHelper
import com.gartetro.social.timeline.callback.EntryItemDelegate
import com.gartetro.social.timeline.callback.OnEntryActionCallback
import com.gartetro.social.timeline.mvp.model.ActionModel
import com.gartetro.social.timeline.mvp.model.AdHolderModel
import com.gartetro.social.timeline.mvp.model.ImageViewPagerModel
import com.gartetro.social.timeline.mvp.model.ProfileModel
import com.gartetro.social.timeline.mvp.model.SingleImageModel
import com.gartetro.social.timeline.mvp.model.TimelineActionModel
import com.gartetro.social.timeline.mvp.model.TimelineArticleModel
import com.gartetro.social.timeline.mvp.model.TimelineTextLayoutModel
import com.gartetro.social.timeline.mvp.model.VideoModel
import com.gartetro.social.timeline.mvp.model.VideoModelLongForm
import com.gartetro.social.timeline.mvp.presenter.AdHoldPresenter
import com.gartetro.social.timeline.mvp.provider.ActionProvider
import com.gartetro.social.timeline.mvp.provider.AdHolderProvider
import com.gartetro.social.timeline.mvp.provider.ImageViewPagerProvider
import com.gartetro.social.timeline.mvp.provider.LikeAndCommentProvider
import com.gartetro.social.timeline.mvp.provider.ProfileProvider
import com.gartetro.social.timeline.mvp.provider.SingleImageProvider
import com.gartetro.social.timeline.mvp.provider.TimelineArticleProvider
import com.gartetro.social.timeline.mvp.provider.TimelineTextLayoutProvider
import com.gartetro.social.timeline.mvp.provider.TimelineVideoLongFormProvider
import com.gartetro.social.timeline.mvp.provider.TimelineVideoProvider

/**
 * adInsertHelper defaults to null, so an adapter built without it leaves ad holder presenters
 * without a helper and no ads are handed out through them.
 */
class TimelineAdapter(
        private val listener: OnEntryActionCallback,
        private val adInsertHelper: TimelineAdInsertHelper? = null
) : BaseAdapter() {

    init {
        // Called from init so every mapping is in place as soon as the constructor returns, before
        // the adapter can be attached or given items.
        registerProviders()
    }

    /**
     * Each call pairs one model class with one provider class; the ten model classes here are all
     * distinct, so each model has exactly one provider in this list.
     */
    private fun registerProviders() {
        registerProvider(ProfileModel::class.java, ProfileProvider::class.java)
        registerProvider(SingleImageModel::class.java, SingleImageProvider::class.java)
        registerProvider(ImageViewPagerModel::class.java, ImageViewPagerProvider::class.java)
        registerProvider(TimelineArticleModel::class.java, TimelineArticleProvider::class.java)
        registerProvider(TimelineTextLayoutModel::class.java, TimelineTextLayoutProvider::class.java)
        registerProvider(ActionModel::class.java, ActionProvider::class.java)
        // TimelineActionModel and ActionModel are separate classes with separate providers, so an
        // item must use the model class matching the view it needs.
        registerProvider(TimelineActionModel::class.java, LikeAndCommentProvider::class.java)
        registerProvider(AdHolderModel::class.java, AdHolderProvider::class.java)
        registerProvider(VideoModel::class.java, TimelineVideoProvider::class.java)
        registerProvider(VideoModelLongForm::class.java, TimelineVideoLongFormProvider::class.java)
    }

    override fun onPresenterCreated(itemPresenter: BasePresenter<*, *>) {
        // Any presenter type can opt into the action callback by implementing EntryItemDelegate;
        // no provider needs listing here for that.
        if (itemPresenter is EntryItemDelegate) {
            itemPresenter.setCallback(listener)
        }
        // When no helper was given, this block is skipped entirely and ad holder presenters are
        // left untouched.
        adInsertHelper?.let {
            if (itemPresenter is AdHoldPresenter) {
                itemPresenter.setInsertHelper(it)
            }
        }
    }
}
