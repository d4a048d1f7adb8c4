/*
 * Shows one fragment at a time from a TabAdapter inside a plain FrameLayout, acting as a pager
 * without swiping. setCurrentItem drives everything: it skips a repeat selection, otherwise
 * switchToItem swaps the old fragment for the new one through the adapter's update cycle, and then
 * every registered OnPageChangeListener gets onPageSelected. currentItem and currentFragment are the shared
 * state, and setAdapter must run before any selection.
 */
package com.gartetro.keep.commonui.widget.tab.container;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.pager.TabAdapter;
import com.gartetro.keep.commonui.widget.tab.TabBar;
import com.gartetro.keep.commonui.widget.tab.listener.OnPageChangeListener;

import java.util.HashSet;
import java.util.Set;

public class FakePagerContainer extends FrameLayout implements TabBar<OnPageChangeListener>
{
    /**
     * Guarded by its own monitor both when adding and when notifying; being a HashSet, a listener
     * added twice is notified only once.
     */
    private final Set<OnPageChangeListener> listeners = new HashSet<>();
    private TabAdapter adapter;
    private Fragment currentFragment;
    private int currentItem = 0;

    public FakePagerContainer(Context context)
    {
        super(context);
    }

    public FakePagerContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Casts, so any PagerAdapter that is not a TabAdapter throws ClassCastException here.
     */
    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        this.adapter = (TabAdapter) adapter;
    }

    @Override
    public TabAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public int getCurrentItem()
    {
        return this.currentItem;
    }

    @Override
    public void setCurrentItem(int item)
    {
        // The null check lets the first call for item 0 still build a fragment, since currentItem
        // starts at 0.
        if (this.currentFragment != null && this.currentItem == item)
        {
            return;
        }
        switchToItem(item);
        synchronized (this.listeners)
        {
            for (OnPageChangeListener listener : this.listeners)
            {
                listener.onPageSelected(item);
            }
        }
    }

    /**
     * smoothScroll is ignored, so no animation happens.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        setCurrentItem(item);
    }

    @Override
    public void addListener(OnPageChangeListener listener)
    {
        if (listener == null)
        {
            return;
        }
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    private void switchToItem(int item)
    {
        Fragment oldFragment = this.currentFragment;
        int oldItem = this.currentItem;
        this.currentItem = item;
        adapter.startUpdate(this);
        this.currentFragment = adapter.instantiateItem(this, this.currentItem);
        if (oldFragment != null)
        {
            adapter.destroyItem(this, oldItem, oldFragment);
        }
        adapter.setPrimaryItem(this, this.currentItem, this.currentFragment);
        adapter.finishUpdate(this);
    }

    @Override
    public View getView()
    {
        return this;
    }

    /**
     * Pages never swipe here, so there is nothing to switch.
     */
    @Override
    public void setCanScroll(boolean canScroll)
    {
    }

    /**
     * Forgets the shown fragment, so the next selection builds its page again.
     */
    @Override
    public void clearTabs()
    {
        this.currentFragment = null;
    }
}
