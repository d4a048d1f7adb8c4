/*
 * Pull-to-refresh container that owns a RecyclerView and adds load-more paging on top of
 * KeepSwipeRefreshLayout. The caller's adapter is wrapped in a LoadMoreAdapter so a footer view
 * can be attached to the end of the list. A scroll listener watches downward scrolls and, once the
 * last visible position comes within loadMoreThreshold of the item count, it adds the
 * footer and calls the load-more listener. A swipe refresh calls the refresh listener and then
 * onLoadFinished, which clears refreshing and removes the footer. setAdapter must run before
 * scrolling reaches that point, because the listener adds the footer through wrapperAdapter.
 */
package com.gartetro.keep.commonui.widget.pullrecyclerview;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.gartetro.keep.commonui.widget.KeepSwipeRefreshLayout;
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.LoadMoreListener;
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.PullRefreshListener;

public class PullRecyclerView extends KeepSwipeRefreshLayout implements RefreshView {

    private RecyclerView recyclerView;

    /**
     * Positions before the end at which loading starts; setLayoutManager replaces it for grid
     * layouts and setRealThreshold overrides it directly.
     */
    private int loadMoreThreshold = 5;
    private boolean canLoadMore;
    private boolean refreshing;
    /**
     * Set when a load-more is triggered and checked to block further triggers.
     */
    private boolean loadingMore;

    /** 触发上拉时底部的UI */
    private View loadMoreFooter;

    private LoadMoreAdapter wrapperAdapter;
    private PullRefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;

    public PullRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        recyclerView.addOnScrollListener(new LoadMoreScrollListener());

        setOnRefreshListener(() -> triggerRefresh());
    }

    /**
     * Runs only when a refresh listener is set; onLoadFinished is called as soon as onRefresh
     * returns, so refreshing is cleared and the footer removed right away.
     */
    private void triggerRefresh() {
        if (this.refreshListener != null) {
            refreshListener.onRefresh();
            onLoadFinished();
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        setEnabled(canRefresh);
    }

    /**
     * While refreshing is true the call is ignored and canLoadMore keeps its old value. Enabling
     * creates a DefaultLoadMoreView only when no footer exists yet; disabling removes the footer
     * from the wrapper adapter if there is one.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        if (refreshing) {
            return;
        }
        this.canLoadMore = canLoadMore;
        if (canLoadMore) {
            if (loadMoreFooter == null) {
                loadMoreFooter = new DefaultLoadMoreView(getContext());
            }
        } else {
            if (wrapperAdapter != null) {
                wrapperAdapter.removeFooterView();
            }
        }
    }

    public void setRealThreshold(int threshold) {
        loadMoreThreshold = threshold;
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        refreshListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * A footer set here replaces the current one, including a default created by
     * setCanLoadMore(true).
     */
    public void setLoadMoreFooter(View footer) {
        loadMoreFooter = footer;
    }

    /**
     * A footer that implements LoadMoreView is also reset to its loading state, so a previously
     * shown no-more text is hidden.
     */
    private void onLoadFinished() {
        refreshing = false;
        if (loadMoreFooter instanceof LoadMoreView) {
            ((LoadMoreView) loadMoreFooter).showLoadingView();
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.removeFooterView();
        }
    }

    public void setNoMoreText(String tips) {
        // Footers that do not implement LoadMoreView never receive the text.
        if (loadMoreFooter != null && loadMoreFooter instanceof LoadMoreView) {
            ((LoadMoreView) loadMoreFooter).setNoMoreText(tips);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call builds a new wrapper, so a footer added to an earlier wrapper is not carried
        // over.
        wrapperAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * For grid layouts the threshold becomes five times the value from getSpanCount(), discarding
     * any earlier setRealThreshold value; for example, a span count of 3 gives 15. Other managers keep
     * the current threshold.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            loadMoreThreshold = ((StaggeredGridLayoutManager) layoutManager).getSpanCount() * 5;
        } else if (layoutManager instanceof GridLayoutManager) {
            loadMoreThreshold = ((GridLayoutManager) layoutManager).getSpanCount() * 5;
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    /**
     * Returns -1 for managers that are neither linear nor staggered; GridLayoutManager extends
     * LinearLayoutManager, so it takes the first branch. For staggered layouts the largest
     * per-span position wins, e.g. {10, 12} gives 12; the maximum starts at 0, so an array of only
     * -1 gives 0.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            int maxPosition = 0;
            for (int pos : lastVisiblePositions) {
                if (pos > maxPosition) {
                    maxPosition = pos;
                }
            }
            lastVisibleItemPosition = maxPosition;
        }
        return lastVisibleItemPosition;
    }

    @Override
    public void stopRefresh() {
        setRefreshing(false);
        onLoadFinished();
    }

    /**
     * Shows the refresh indicator; with notify, the refresh listener is told as on a pull.
     */
    public void startRefreshing(boolean refreshing, boolean notify) {
        setRefreshing(refreshing);
        if (refreshing && notify) {
            triggerRefresh();
        }
    }

    /**
     * The page asked for by a load-more has arrived: the footer goes and the next load-more may
     * start.
     */
    public void stopLoadMore() {
        loadingMore = false;
        if (wrapperAdapter != null) {
            wrapperAdapter.removeFooterView();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    @Deprecated
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A null listener is ignored. Otherwise a pull refresh re-enables load more and then calls
     * onRefreshing, a load-more trigger calls onLoadMore, and load more starts enabled.
     */
    public void setOnRefreshingListener(final RefreshingListener listener) {
        if (listener != null) {
            setOnPullRefreshListener(() -> startRefreshing(listener));
            setLoadMoreListener(listener::onLoadMore);
            setCanLoadMore(true);
        }
    }

    private void startRefreshing(final RefreshingListener listener) {
        setCanLoadMore(true);
        listener.onRefreshing();
    }

    public interface RefreshingListener {
        void onRefreshing();

        void onLoadMore();
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only positive dy can trigger loading; upward or zero movement returns early.
            if (dy <= 0) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getItemCount();
            int lastVisibleItem = findLastVisiblePosition(layoutManager);

            // Example: with 30 items and a threshold of 5, loading triggers once the last
            // visible position reaches 24, since 24 + 5 + 1 = 30. loadingMore is set even when no
            // load-more listener exists.
            if (!refreshing && canLoadMore && !loadingMore && lastVisibleItem + loadMoreThreshold + 1 >= visibleItemCount) {
                if (loadMoreListener != null) {
                    if (loadMoreFooter != null) {
                        // wrapperAdapter is null until setAdapter has run.
                        wrapperAdapter.addFooterView(loadMoreFooter);
                    }
                    loadMoreListener.onLoadMore();
                }
                loadingMore = true;
            }
        }
    }
}
