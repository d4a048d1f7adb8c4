/*
 * Fills a recycler list with course items. Each row is a MeditationCardView inflated into the
 * parent and gets its own MeditationItemPresenter. The view type is never read, so every row is
 * built the same way.
 */
package com.gartetro.yoga.meditation.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter;
import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.commonui.framework.presenter.ViewProvider;
import com.gartetro.keep.data.model.training.SlimCourseData;
import com.gartetro.yoga.meditation.presenter.MeditationItemPresenter;
import com.gartetro.yoga.meditation.widget.MeditationCardView;

public class MeditationAdapter extends BaseRecyclerAdapter<SlimCourseData> {
    @Override
    protected ViewProvider createView(ViewGroup parent, int viewType) {
        return MeditationCardView.inflate(parent);
    }

    @Override
    protected Presenter createPresenter(View view, int viewType) {
        return new MeditationItemPresenter((MeditationCardView) view);
    }
}
