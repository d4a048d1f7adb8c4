/*
 * Gives CommonTabFragment its layout, the TabBar in that layout and a TabAdapter built on the
 * child fragment manager.
 */
package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.pager;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.CommonTabFragment;
import com.gartetro.keep.commonui.widget.tab.TabAdapterBase;
import com.gartetro.keep.commonui.widget.tab.TabBar;

public abstract class TabPagerFragment extends CommonTabFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.ui_framework__fragment_common_pager_tab;
    }

    @Override
    protected TabBar createTabContainer() {
        // The cast requires the view with this id to be a TabBar; any other view type throws
        // ClassCastException.
        return (TabBar) findViewById(R.id.fragment_container);
    }

    @Override
    public TabAdapterBase createAdapter() {
        return new TabAdapter(getContext(),
                getChildFragmentManager());
    }
}
