/*
 * Shows the meditation course list. initView sets up a linear list and an empty view and hands
 * them to a MeditationListPresenter. Each lazy load then asks that presenter to refresh. The title
 * bar back icon finishes the host activity.
 */
package com.gartetro.yoga.meditation.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chenenyu.router.annotation.Route;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.commonui.widget.KeepEmptyView;
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView;
import com.gartetro.yoga.R;
import com.gartetro.yoga.meditation.presenter.MeditationListPresenter;

@Route("keepintl://meditation/list")
public class MeditationFragment extends LazyFragment {

    private MeditationListPresenter listPresenter;

    @Override
    protected void loadData() {
        // Skips any load request that comes before initList has built the presenter.
        if (listPresenter != null) {
            listPresenter.refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meditation_list;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // Loading is enabled before the list exists; loadData ignores requests until the presenter
        // has been built.
        setAllowLoad(true);
        initList();
    }

    private void initList() {
        // Uses the rootView field inherited from the base class, not the method parameter.
        PullRecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewMeditationList);
        KeepEmptyView emptyView = rootView.findViewById(R.id.meditationEmptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The presenter gets the list, the empty view and this fragment, and loadData drives it
        // through refresh.
        listPresenter = new MeditationListPresenter(this, recyclerView, emptyView);
        ((CustomTitleBarItem) rootView.findViewById(R.id.titleBarMeditation))
                .getLeftIcon()
                .setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
