/*
 * Connects the meditation list screen to MeditationViewModel. It sets up the pull-to-refresh list
 * and the empty view, observes the view model's course list, and switches between list and empty
 * view by load status. A pull on the list and a tap on the empty view's button both call refresh
 * on the view model. Each handled status stops the refresh indicator.
 */
package com.gartetro.yoga.meditation.presenter;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.widget.KeepEmptyView;
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView;
import com.gartetro.keep.data.model.home.WorkoutHasTagEntity;
import com.gartetro.keep.data.model.training.WorkoutsTabEntity;
import com.gartetro.yoga.meditation.adapter.MeditationAdapter;
import com.gartetro.yoga.meditation.fragment.MeditationFragment;
import com.gartetro.yoga.meditation.viewmodel.MeditationViewModel;

import java.util.Collection;
import java.util.List;

public class MeditationListPresenter {

    private PullRecyclerView recyclerView;
    private KeepEmptyView emptyView;
    private MeditationViewModel viewModel;
    private MeditationFragment fragment;
    private MeditationAdapter adapter;

    public MeditationListPresenter(MeditationFragment fragment, PullRecyclerView recyclerView, KeepEmptyView emptyView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        // The adapter is created before bindViews, which attaches it to the list.
        adapter  =new MeditationAdapter();
        bindViews();
    }

    private void bindViews() {
        // Paging is turned off, so the list starts loads only through pull-to-refresh.
        recyclerView.setCanLoadMore(false);
        recyclerView.setOnPullRefreshListener(() -> refresh());
        // The view model is scoped to the fragment, so repeated lookups with this fragment return
        // the same instance.
        viewModel = ViewModelProviders.of(fragment).get(MeditationViewModel.class);
        recyclerView.setAdapter(adapter);
        viewModel.meditationList.observe(fragment, resource -> onDataChanged(resource));
        emptyView.setButtonClickListener(view -> onEmptyButtonClick(view));
    }

    private void onDataChanged(Resource resource) {
        if (resource != null) {
            onLoadResult(resource);
        }
    }

    private void onEmptyButtonClick(View view) {
        refresh();
    }

    /**
     * Status 1 only stops refreshing, status 4 shows the courses when present, and status 5 swaps
     * in the empty view. Other statuses do nothing, so the refresh indicator keeps running through
     * them.
     */
    private void onLoadResult(Resource<WorkoutsTabEntity> resource) {
        switch (resource.status) {
            case 1:
                finishRefresh();
                break;
            case 4:
                // With status 4 but no data, only the refresh indicator stops and the current list
                // stays.
                if (resource.data != null && resource.data.getData() != null) {
                    List<WorkoutHasTagEntity> courseList = resource.data.getData().getCourses();
                    showCourses(courseList);
                }
                finishRefresh();
                break;
            case 5:
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                finishRefresh();
                break;
        }
    }

    private void finishRefresh() {
        recyclerView.stopRefresh();
    }

    private void showCourses(List<WorkoutHasTagEntity> courseList) {
        // A null or empty list leaves the previous list and visibility unchanged. Otherwise only
        // the first entry's plans are shown, so a response with three entries displays just the
        // first one's plans.
        if (!CollectionUtils.isEmpty((Collection) courseList)) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(courseList.get(0).getPlans());
        }
    }


    public void refresh() {
        if (viewModel != null) {
            viewModel.refresh();
        }
    }
}
