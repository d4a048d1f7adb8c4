/*
 * Shows one fragment at a time from a TabHostAdapter inside a plain FrameLayout, acting as a pager
 * without swiping. setCurrentItem drives everything: it skips a repeat selection, otherwise
 * switchToItem swaps the old fragment for the new one through the adapter's update cycle, and then
 * every registered TabListener gets onItemSelected. currentItem and currentFragment are the shared
 * state, and setAdapter must run before any selection.
 */
package com.gartetro.keep.commonui.widget.tab.container;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.adapter.TabHostAdapter;
import com.gartetro.keep.commonui.widget.tab.TabContainer;
import com.gartetro.keep.commonui.widget.tab.listener.TabListener;

import java.util.HashSet;
import java.util.Set;

public class FakePagerContainer extends FrameLayout implements TabContainer<TabListener>
{
    /**
     * Guarded by its own monitor both when adding and when notifying; being a HashSet, a listener
     * added twice is notified only once.
     */
    private final Set<TabListener> listeners = new HashSet<>();
    private TabHostAdapter adapter;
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
     * Casts, so any PagerAdapter that is not a TabHostAdapter throws ClassCastException here.
     */
    public void setAdapter(PagerAdapter adapter)
    {
        this.adapter = (TabHostAdapter) adapter;
    }

    @Override
    public TabHostAdapter getAdapter()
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
            for (TabListener listener : this.listeners)
            {
                listener.onItemSelected(item);
            }
        }
    }

    /**
     * smoothScroll is ignored, so no animation happens.
     */
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        setCurrentItem(item);
    }

    @Override
    public void addListener(TabListener listener)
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
        this.currentItem = item;
        adapter.startUpdate(this);
        this.currentFragment = adapter.instantiateItem(this, this.currentItem);
        if (oldFragment != null)
        {
            adapter.destroyItem(this, this.currentItem, oldFragment);
        }
        adapter.setPrimaryItem(this, this.currentItem, this.currentFragment);
        adapter.finishUpdate(this);
    }

    public View getView()
    {
        return this;
    }
}
