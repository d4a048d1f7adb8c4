package com.gartetro.keep.commonui.widget.pullrecyclerview.listener;

/**
 * Told when the list is scrolled near its end and the next page should load.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
