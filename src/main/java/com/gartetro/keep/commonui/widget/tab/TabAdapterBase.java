/*
 * Declares what a concrete pager adapter must add to PagerAdapter: reading and replacing the tab
 * list, finding a tab by id, passing arguments to a page, tracking the selected tab and
 * controlling saved state. notifyTabsChanged just asks the pager to refresh its pages.
 */
package com.gartetro.keep.commonui.widget.tab;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo;

import java.util.List;

/**
 * Pager adapter over a list of tabs, each shown by a fragment.
 */
public abstract class TabAdapterBase extends PagerAdapter {

    public abstract List<TabInfo> getTabs();

    public abstract void setTabs(@NonNull List<? extends TabInfo> tabs);

    public abstract int getTabIndex(@NonNull String tabId);

    public abstract void updateTabArguments(int position, Bundle arguments);

    public abstract void setSelectedTab(int position, boolean visible);

    public abstract void setStateSaved(boolean stateSaved);

    public abstract void setSaveStateEnabled(boolean saveStateEnabled);

    protected void notifyTabsChanged() {
        notifyDataSetChanged();
    }
}
