/*
 * Adapts a CommonViewPager to the TabBar and ListenerContainer interfaces by forwarding each call
 * straight to the pager. It accepts two kinds of listener: raw ViewPager.OnPageChangeListeners,
 * which are added to the pager as they are, and OnPageSelectListeners, which are wrapped so that
 * they hear only page selections.
 */
package com.gartetro.keep.commonui.widget.tab.container;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartetro.keep.commonui.view.CommonViewPager;
import com.gartetro.keep.commonui.widget.tab.TabBar;
import com.gartetro.keep.commonui.widget.tab.listener.OnPageSelectListener;

/**
 * Tab bar backed by a CommonViewPager.
 */
public class ViewPagerTabContainer implements TabBar<ViewPager.OnPageChangeListener>, ListenerContainer {

    private final CommonViewPager viewPager;

    public ViewPagerTabContainer(CommonViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Exposes the concrete pager for callers that need CommonViewPager methods the TabBar
     * interface lacks.
     */
    public CommonViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public View getView() {
        return viewPager;
    }

    @Override
    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void addListener(ViewPager.OnPageChangeListener listener) {
        // Nothing here removes a listener, so each call adds one more.
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void addListener(final OnPageSelectListener listener) {
        // SimpleOnPageChangeListener leaves the scroll and state callbacks empty, so only
        // onPageSelected reaches the wrapped listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        viewPager.setCanScroll(canScroll);
    }

    @Override
    public void clearTabs() {
        // Setting the adapter again makes the pager drop every page it holds.
        viewPager.setAdapter(viewPager.getAdapter());
    }
}
