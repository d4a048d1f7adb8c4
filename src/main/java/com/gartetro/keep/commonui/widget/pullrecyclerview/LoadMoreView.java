package com.gartetro.keep.commonui.widget.pullrecyclerview;

/**
 * The footer shown while the next page loads, or the "no more" text once there is none.
 */
public interface LoadMoreView {
    void showLoadingView();

    void setNoMoreText(String tips);
}
