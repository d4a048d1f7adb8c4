/*
 * Supplies the list item pieces for ad rows. `provideView` inflates a `TimelineAdView` into the
 * parent. `providePresenter` casts the holder back to that type and wraps it in an
 * `AdHoldPresenter`, which binds `AdHolderModel` data.
 */
package com.gartetro.social.timeline.mvp.provider;

import android.view.ViewGroup;

import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter;
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder;
import com.gartetro.keep.commonui.mvp.recyclerview.ItemProvider;
import com.gartetro.social.timeline.mvp.model.AdHolderModel;
import com.gartetro.social.timeline.mvp.presenter.AdHoldPresenter;
import com.gartetro.social.timeline.mvp.view.TimelineAdView;

import org.jetbrains.annotations.NotNull;

public class AdHolderProvider implements ItemProvider {

    @NotNull
    @Override
    public BasePresenter providePresenter(@NotNull ItemViewHolder itemViewHolder) {
        // The cast requires a holder created by this provider's `provideView`; any other holder
        // type throws `ClassCastException`.
        return createPresenter((TimelineAdView) itemViewHolder);
    }

    @NotNull
    @Override
    public ItemViewHolder provideView(@NotNull ViewGroup parent) {
        return createView(parent);
    }

    @NotNull
    public TimelineAdView createView(@NotNull ViewGroup parent) {
        return TimelineAdView.Companion.inflate(parent);
    }

    @NotNull
    public BasePresenter<AdHolderModel, TimelineAdView> createPresenter(@NotNull TimelineAdView timelineAdView) {
        return new AdHoldPresenter(timelineAdView);
    }
}
