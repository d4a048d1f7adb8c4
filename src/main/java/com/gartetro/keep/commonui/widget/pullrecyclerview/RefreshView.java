package com.gartetro.keep.commonui.widget.pullrecyclerview;

/**
 * A list that can be pulled to refresh and is told when the refresh is over.
 */
public interface RefreshView {
    void stopRefresh();
}
