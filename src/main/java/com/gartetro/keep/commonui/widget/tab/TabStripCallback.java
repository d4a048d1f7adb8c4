package com.gartetro.keep.commonui.widget.tab;

/**
 * A tab strip that follows a tab bar.
 */
public interface TabStripCallback {

    void setViewPager(TabBar pager);
}
