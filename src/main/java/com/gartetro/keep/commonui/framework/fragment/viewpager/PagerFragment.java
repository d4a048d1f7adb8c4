/*
 * Hosts tabs in a pager layout, wiring a TabBar container to a TabAdapterBase (TabPagerAdapter by
 * default) inside initView. Jump arguments, from the fragment arguments, an intent or
 * updateArguments, are parsed into a target tab id plus a bundle. That bundle is merged into the
 * tab's TabInfo before tabs are set, or sent to the adapter once the tab exists. The selected tab
 * is saved as a position; without one, the jump target, then getDefaultTabId, then position 0 is
 * chosen. Top-level instances tell their adapter when they are shown or hidden; nested ones are
 * told by the parent's adapter.
 */
package com.gartetro.keep.commonui.framework.fragment.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.framework.scroll.ScrollFixUtils;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.framework.fragment.viewpager.callback.TabArgumentsReceiver;
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo;
import com.gartetro.keep.commonui.framework.fragment.viewpager.utils.PagerJumpUtils;
import com.gartetro.keep.commonui.view.CommonViewPager;
import com.gartetro.keep.commonui.widget.tab.TabAdapterBase;
import com.gartetro.keep.commonui.widget.tab.TabBar;
import com.gartetro.keep.commonui.widget.tab.TabStripCallback;
import com.gartetro.keep.commonui.widget.tab.container.ViewPagerTabContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerFragment extends LazyFragment implements TabArgumentsReceiver {
    private TabBar tabContainer;
    private TabAdapterBase pagerAdapter;
    private Bundle jumpArguments;
    private String selectedTabId;
    /**
     * Replaced by prepareTabs on every initView and updateTabs, so it holds the last list given to
     * the adapter.
     */
    public List<TabInfo> tabs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ui_framework__fragment_common_view_pager;
    }

    @CallSuper
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Parsing first lets prepareTabs and getDefaultTabIndex below see the jump target.
        parseJumpArgs(getArguments());
        TabBar container = createTabContainer();
        if (container == null) {
            throw new IllegalStateException("Can't find tab pager for PagerFragment!");
        }
        View theView = container.getView();
        if (theView instanceof ViewPager) {
            boolean applyScrollFix = shouldApplyScrollFix();
            if (applyScrollFix) {
                ScrollFixUtils.apply(getActivity(), (ViewPager) theView);
            }
        }
        tabContainer = container;
        pagerAdapter = createAdapter();
        pagerAdapter.setSaveStateEnabled(isSaveStateEnabled());
        tabContainer.setAdapter(pagerAdapter);
        List<TabInfo> list = prepareTabs(getTabs());
        // With an empty tab list nothing is set and no tab is selected.
        if (!CollectionUtils.isEmpty(list)) {
            pagerAdapter.setTabs(list);
            // A saved position takes priority over the jump target and the default tab.
            if (!restoreSelectedTab(savedInstanceState)) {
                selectTab(getDefaultTabIndex());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(getParentFragment() instanceof PagerFragment)) {
            // Nested pager fragments are notified by their parent's adapter
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!(getParentFragment() instanceof PagerFragment)) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // If the view was never set up, tabContainer is null and the default tab index is saved
        // instead.
        outState.putInt("last_selected_item_pos", getCurrentTabIndex());
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onActivityCreated, so the container exists; the saved position is selected again
     * after the view hierarchy state is restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        restoreSelectedTab(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        handleJump(intent.getExtras());
    }

    @Override
    public void updateArguments(Bundle arguments) {
        handleJump(arguments);
    }

    /**
     * Returns true only when a position was saved; -1 marks none. Example: last_selected_item_pos
     * 2 selects tab 2 and returns true.
     */
    private boolean restoreSelectedTab(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int itemPos = savedInstanceState.getInt("last_selected_item_pos", -1);
            if (itemPos != -1) {
                selectTab(itemPos);
                return true;
            }
        }
        return false;
    }

    /**
     * Jumps only when the bundle parses and names a tab the adapter knows; that tab's arguments
     * are updated before it is shown.
     */
    private void handleJump(Bundle bundle) {
        if (parseJumpArgs(bundle)) {
            String tabId = getSelectedTabId();
            if (tabId != null) {
                int index = getTabIndex(tabId);
                if (index >= 0) {
                    selectTabWithArgs(index, getJumpArguments());
                }
            }
        }
    }

    /**
     * When nothing parses it returns false and keeps the previous jump target; otherwise both
     * fields are replaced, with a non-empty config added under JUMP_OPTION.
     */
    private boolean parseJumpArgs(Bundle arguments) {
        PagerJumpUtils.JumpIndexModel model = PagerJumpUtils.parseJumpIndex(arguments);
        if (model == null) {
            return false;
        }

        Bundle bundle = PagerJumpUtils.toBundle(model);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(model.getConfig())) {
            bundle.putString("JUMP_OPTION", model.getConfig());
        }

        jumpArguments = bundle;
        selectedTabId = model.getTabId();
        return true;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        tabContainer.addListener(listener);
    }

    public void setStateSaved(boolean stateSaved) {
        pagerAdapter.setStateSaved(stateSaved);
    }

    /**
     * Null arguments are ignored by TabPagerAdapter.updateTabArguments, so this only moves the
     * pager.
     */
    public void selectTab(int index) {
        selectTabWithArgs(index, null);
    }

    /**
     * Negative indexes are ignored; the upper bound is not checked here.
     */
    public void selectTabWithArgs(int index, Bundle arguments) {
        if (index < 0) {
            return;
        }

        setTabArguments(index, arguments);
        tabContainer.setCurrentItem(index, false);
    }

    public void setTabArguments(int index, Bundle arguments) {
        if (index < 0) {
            return;
        }
        pagerAdapter.updateTabArguments(index, arguments);
    }

    public int getCurrentTabIndex () {
        // Before initView the index falls back to the default tab index computed from the jump
        // target.
        return tabContainer != null ? tabContainer.getCurrentItem() : getDefaultTabIndex();
    }

    protected final void setScrollEnabled(boolean enable) {
        if (tabContainer != null) {
            tabContainer.setCanScroll(enable);
        }
    }

    public void setSmoothScroll2(boolean smoothScroll) {
        if (tabContainer instanceof ViewPagerTabContainer) {
            ((ViewPagerTabContainer) tabContainer).getViewPager().setSmoothScroll(smoothScroll);
        }
    }

    /**
     * Clears the bar before giving the adapter the new list; jump arguments are merged again into
     * the matching tab.
     */
    public void updateTabs(List<TabInfo> tabs) {
        tabContainer.clearTabs();
        pagerAdapter.setTabs(prepareTabs(tabs));
    }

    protected void bindIndicator(TabStripCallback indicator) {
        if (indicator != null && tabContainer != null) {
            indicator.setViewPager(tabContainer);
        }
    }

    /**
     * Marks the current tab selected or unselected in the adapter; called on resume and pause for
     * top-level pagers and by TabPagerAdapter for nested ones.
     */
    void dispatchVisibility(boolean showHide) {
        if (pagerAdapter != null) {
            pagerAdapter.setSelectedTab(getCurrentTabIndex(), showHide);
        }
    }

    /**
     * TabPagerAdapter.getTabIndex returns -1 for a null or empty id, so with no jump target and
     * the default empty id the result is 0.
     */
    private int getDefaultTabIndex() {
        int idx = getTabIndex(getSelectedTabId());
        if (idx >= 0) {
            return idx;
        }
        idx = getTabIndex(getDefaultTabId());
        if (idx >= 0) {
            return idx;
        }
        return 0;
    }

    private int getTabIndex(String tabid) {
        return pagerAdapter != null ? pagerAdapter.getTabIndex(tabid) : -1;
    }

    /**
     * Mutates the given TabInfo objects, merging the jump arguments into every entry whose id
     * equals the target, then records the list in tabs.
     */
    private List<TabInfo> prepareTabs(List<TabInfo> infos) {
        String tabId = getSelectedTabId();
        Bundle args = getJumpArguments();
        if (tabId != null && args != null && !CollectionUtils.isEmpty(infos)) {
            for (TabInfo item : infos) {
                if (tabId.equals(item.getTabId())) {
                    item.mergeArguments(args);
                }
            }
        }
        tabs = infos;
        return infos;
    }

    private String getSelectedTabId() {
        return selectedTabId;
    }

    private Bundle getJumpArguments() {
        return jumpArguments;
    }

    protected boolean isSaveStateEnabled() {
        return true;
    }

    protected TabBar createTabContainer() {
        return new ViewPagerTabContainer((CommonViewPager) findViewById(R.id.view_pager));
    }

    /**
     * The child fragment manager makes the tab fragments children of this fragment, saved and
     * restored with it.
     */
    protected TabAdapterBase createAdapter() {
        return new TabPagerAdapter(getActivity(), getChildFragmentManager());
    }

    protected abstract List<TabInfo> getTabs();

    protected String getDefaultTabId() {
        return "";
    }

    protected boolean shouldApplyScrollFix() {
        return false;
    }

    /**
     * LazyFragment's load step is empty here; tab content comes from the adapter's fragments.
     */
    @Override
    protected void loadData() {
        // do nothing
    }
}
