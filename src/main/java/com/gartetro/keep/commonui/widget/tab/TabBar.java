package com.gartetro.keep.commonui.widget.tab;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The view that shows the page of the selected tab: a swiping pager or a plain container. L is
 * the kind of page listener the bar accepts.
 */
public interface TabBar<L> {

    View getView();

    PagerAdapter getAdapter();

    void setAdapter(PagerAdapter adapter);

    int getCurrentItem();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean smoothScroll);

    void addListener(L listener);

    void setCanScroll(boolean canScroll);

    void clearTabs();
}
