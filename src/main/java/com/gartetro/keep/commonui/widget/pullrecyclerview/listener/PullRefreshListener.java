package com.gartetro.keep.commonui.widget.pullrecyclerview.listener;

/**
 * Told when the user pulls the list down to refresh it.
 */
public interface PullRefreshListener {
    void onRefresh();
}
