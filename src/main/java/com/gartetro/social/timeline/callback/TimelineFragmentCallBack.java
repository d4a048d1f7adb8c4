/*
 * View contract for a timeline list: refresh/load-more completion, empty/error states, and
 * recycler access.
 */
package com.gartetro.social.timeline.callback;

import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView;

public interface TimelineFragmentCallBack {
    void showError();

    void showEmpty();

    PullRecyclerView getRecyclerView();

    void stopRefresh();

    void hideEmpty();

    void stopLoadMore();
}
