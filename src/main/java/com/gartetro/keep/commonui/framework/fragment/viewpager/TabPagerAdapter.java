/*
 * Creates one fragment per TabInfo on demand from the tab's class and argument bundle, queues adds
 * and removes in one transaction that finishUpdate commits, and caches fragments by position.
 * Argument bundles and saved fragment states are also kept per position, so a page the pager
 * destroys returns with its state and latest arguments. After each update the primary page is
 * marked selected: lazy fragments get setAllowLoad and visibility calls, LazyFragment and nested
 * PagerFragment through a main-thread post. saveState and restoreState carry saved states and
 * fragment references across recreation.
 */
package com.gartetro.keep.commonui.framework.fragment.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.framework.fragment.LazyOnCreateFragment;
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment;
import com.gartetro.keep.commonui.framework.fragment.viewpager.callback.LoadErrorListener;
import com.gartetro.keep.commonui.framework.fragment.viewpager.callback.TabArgumentsReceiver;
import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo;
import com.gartetro.keep.commonui.widget.tab.TabAdapterBase;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ViewPager Adapter for tabs.
 * Each tab is a Fragment.
 */
public class TabPagerAdapter extends TabAdapterBase {
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Live fragments by position; destroyItem drops an entry, and setTabs and restoreState clear
     * the whole cache.
     */
    private final SparseArray<Fragment> fragmentCache = new SparseArray<>();
    /**
     * Arguments used when a tab's fragment is created, merged with later updates; setTabs does not
     * clear it, but addTabs overwrites the positions it fills.
     */
    private final SparseArray<Bundle> tabArgs = new SparseArray<>();
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();
    private final List<TabInfo> tabs = new ArrayList<>();
    /**
     * Last position passed to setPrimaryItem; finishUpdate selects it.
     */
    private int primaryPosition = -1;
    /**
     * Position currently marked selected, or -1; setFragmentSelected compares against its fragment
     * to skip repeated notifications.
     */
    private int selectedPosition = -1;
    private Fragment primaryFragment = null;
    private FragmentTransaction currentTransaction = null;
    private boolean saveStateEnabled = true;
    /**
     * While true, destroyItem does nothing, so no removal is queued after the state has been
     * saved.
     */
    private boolean stateSaved = false;
    private boolean lazyLoadEnabled = false;
    private LoadErrorListener errorListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public Fragment getFragment(int position){
        return fragmentCache.get(position);
    }

    protected void putFragment(int position, Fragment fragment) {
        fragmentCache.put(position, fragment);
    }

    protected void removeFragment(int position) {
        fragmentCache.remove(position);
    }

    protected boolean isStateSaved() {
        return stateSaved;
    }

    /**
     * Opened lazily and shared by every add and remove in one update; finishUpdate commits it and
     * clears the field.
     */
    protected FragmentTransaction getCurrentTransaction() {
        if (currentTransaction == null) {
            // use commitNowAllowingStateLoss
            currentTransaction = fragmentManager.beginTransaction();
        }
        return currentTransaction;
    }

    @Override
    public List<TabInfo> getTabs() {
        return tabs;
    }

    @Override
    public void setTabs(@NonNull List<? extends TabInfo> tabs) {
        this.tabs.clear();
        savedStates.clear();
        fragmentCache.clear();

        addTabs(tabs);
    }

    @Override
    public int getTabIndex(@NotNull String tabId) {
        if (!TextUtils.isEmpty(tabId) && !CollectionUtils.isEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabId.equals(tabs.get(i).getTabId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * CAUTION：不同于 setTabs，addTabs 不会将 savedStates/fragmentCache 逐一清空。
     */
    public void addTabs(@NotNull List<? extends TabInfo> tabs) {
        // Save tab arguments for restore state
        int offset = this.tabs.size();
        // New tabs take the positions after the existing ones. Example: with 3 tabs, adding 2
        // stores their arguments at 3 and 4.
        for (int i = offset, count = tabs.size() + offset; i < count; i++) {
            TabInfo tabInfo = tabs.get(i - offset);
            tabArgs.put(i, tabInfo.getTabArguments());
        }

        this.tabs.addAll(tabs);
        notifyTabsChanged();
    }

    @Override
    public void updateTabArguments(int position, Bundle arguments) {
        // Null means nothing to update, which is what PagerFragment.selectTab passes.
        if (arguments == null) {
            return;
        }

        // An existing bundle is merged in place, so keys absent from the update are kept and later
        // createFragment calls get the merged result.
        Bundle oldArguments = tabArgs.get(position);
        if (oldArguments != null) {
            oldArguments.putAll(arguments);
            arguments = oldArguments;
        }
        tabArgs.put(position, arguments);

        // if fragment of this tab is already created, update it's arguments
        Fragment frag = getFragment(position);
        if (frag instanceof TabArgumentsReceiver) {
            ((TabArgumentsReceiver) frag).updateArguments(arguments);
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Create a fragment for the given position.
     * CAUTION:创建不写入缓存。
     */
    protected Fragment createFragment(int position) {
        // Each call builds a new instance from the class name with the arguments stored for that
        // position.
        String className = tabs.get(position).getTabClass().getName();
        return Fragment.instantiate(context, className, tabArgs.get(position));
    }

    public Fragment getOrCreateFragment(ViewGroup container, int position) {
        Fragment fragment;
        Fragment tmp = fragmentCache.get(position);
        // A cached instance is reused only while the fragment manager still lists it; otherwise a
        // new one is created and replaces the cache entry.
        if (null == tmp || CollectionUtils.isEmpty(fragmentManager.getFragments()) || !fragmentManager.getFragments().contains(tmp)) {
            fragment = createFragment(position);
            if (lazyLoadEnabled) {
                if (fragment instanceof LazyFragment) {
                    ((LazyFragment) fragment).setAllowLoad(false);
                } else if (fragment instanceof LazyOnCreateFragment) {
                    ((LazyOnCreateFragment) fragment).setAllowLoad(false);
                }
            }
            Fragment.SavedState savedState = savedStates.get(position);
            // A state saved by destroyItem lets a recreated page resume where it was.
            if (saveStateEnabled && savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
            // New pages start hidden; setPrimaryItem later shows the current one.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            fragmentCache.put(position, fragment);
            // Only queued here; the add happens when finishUpdate commits.
            getCurrentTransaction().add(container.getId(), fragment);
        } else {
            fragment = tmp;
        }
        return fragment;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Once state is saved, the whole call is skipped: no state is stored and the fragment
        // stays cached and in the manager.
        if (stateSaved) {
            return;
        }
        Fragment fragment = (Fragment) object;
        // Save the fragment's state
        if (saveStateEnabled && fragmentCache.get(position) == fragment) {
            try {
                // Saved states are keyed by position, so they become stale when the tab list
                // changes. setTabs therefore clears them, and pages no longer cached are skipped.
                savedStates.put(position, fragmentManager.saveFragmentInstanceState(fragment));
            } catch (IllegalStateException exception) {
                // Item is not currently added to the fragment manager, don't save instance state.
                // catch IllegalStateException when saving instance state.
            }
        }
        // Queued too and committed in finishUpdate.
        getCurrentTransaction().remove(fragment);
        fragmentCache.remove(position);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getOrCreateFragment(container, position);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Menu and user-visible flags are swapped only when the primary page changes; the position
        // is recorded every time.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
        this.primaryPosition = position;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // commitNowAllowingStateLoss runs synchronously, so fragments added in this update exist
        // before selection is dispatched; any exception is printed and passed to errorListener
        // when one is set.
        try {
            if (currentTransaction != null) {
                currentTransaction.commitNowAllowingStateLoss();
                currentTransaction = null;
            }
            setSelectedTab(primaryPosition, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != errorListener) {
                errorListener.onLoadError();
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on a data set change.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when nothing is saved or cached. Saved states go under state and each live
        // fragment under f plus its position, e.g. f2, which restoreState parses back to 2.
        Bundle bundle = null;
        if (savedStates.size() > 0) {
            bundle = new Bundle();
            bundle.putSparseParcelableArray("state", savedStates);
        }
        for (int i = 0; i < fragmentCache.size(); i++) {
            int key = fragmentCache.keyAt(i);
            Fragment f = fragmentCache.get(key);
            if (f != null) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                String keyStr = "f" + fragmentCache.keyAt(i);
                fragmentManager.putFragment(bundle, keyStr, f);
            }
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Skipped unless the manager already holds fragments, since the f keys refer to fragments
        // it restored.
        if (state != null && fragmentManager != null && !CollectionUtils.isEmpty(fragmentManager.getFragments())) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            SparseArray<Fragment.SavedState> states = bundle.getSparseParcelableArray("state");
            savedStates.clear();
            fragmentCache.clear();
            if (states != null) {
                savedStates = states;
            }
            for (String key : bundle.keySet()) {
                // Keys starting with f are read as fragment entries; the state key does not start
                // with f.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);

                        fragmentCache.put(index, f);
                    }
                }
            }
        }
    }

    /**
     * Example: with 0 selected, setSelectedTab(1, true) marks 1, deselects 0 and stores 1;
     * setSelectedTab(1, false) then deselects 1 and stores -1. Nothing changes when the position
     * has no cached fragment.
     */
    @Override
    public void setSelectedTab(int position, boolean visible) {
        Fragment fragment = getFragment(position);
        if (setFragmentSelected(fragment, visible)) {
            if (visible) {
                // Selecting a new position deselects the previously selected fragment, except when
                // the new position equals the selected one.
                if (selectedPosition != -1 && selectedPosition != position) {
                    Fragment fragment1 = getFragment(selectedPosition);
                    setFragmentSelected(fragment1, false);
                }
                selectedPosition = position;
            } else if (selectedPosition == position) {
                selectedPosition = -1;
            }
        }
    }

    @Override
    public void setStateSaved(boolean stateSaved) {
        this.stateSaved = stateSaved;
    }

    @Override
    public void setSaveStateEnabled(boolean saveStateEnabled) {
        this.saveStateEnabled = saveStateEnabled;
    }

    private boolean setFragmentSelected(Fragment fragment, boolean selected) {
        if (fragment == null) {
            return false;
        }

        // Acts only on a real change: selecting a fragment other than the one at selectedPosition,
        // or deselecting that one. Repeats, such as finishUpdate on an unchanged page, return
        // false.
        if ((selected && (fragment != getFragment(selectedPosition))) || (!selected && (fragment == getFragment(selectedPosition)))) {
            // LazyOnCreateFragment is told directly; other fragments are told through a
            // main-thread post.
            if (fragment instanceof LazyOnCreateFragment) {
                ((LazyOnCreateFragment) fragment).setAllowLoad(selected);
                if (fragment instanceof LazyLoadFragment) {
                    ((LazyLoadFragment) fragment).onVisibilityChanged(selected);
                }
            } else {
                mainHandler.post(() -> dispatchUserVisible(fragment, selected));
            }

            // A nested PagerFragment passes the change on to its own current tab.
            mainHandler.post(() -> dispatchLazyVisible(fragment, selected));
            return true;
        }
        return false;
    }

    private static void dispatchUserVisible(Fragment fragment, boolean selected) {
        if (fragment instanceof LazyFragment) {
            ((LazyFragment) fragment).setAllowLoad(selected);
        }
        if (fragment instanceof LazyLoadFragment) {
            ((LazyLoadFragment) fragment).onVisibilityChanged(selected);
        }
    }

    private static void dispatchLazyVisible(Fragment fragment, boolean selected) {
        if (fragment instanceof PagerFragment) {
            ((PagerFragment) fragment).dispatchVisibility(selected);
        }
    }
}
