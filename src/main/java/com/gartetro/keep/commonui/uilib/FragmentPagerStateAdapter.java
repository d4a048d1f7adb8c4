/*
 * Keeps every page fragment it hands out in a SparseArray keyed by position. getItem adds an entry
 * and destroyItem removes it. saveState wraps the superclass state in a Bundle together with the
 * page count, the key found at each index and each fragment put through the FragmentManager.
 * restoreState reads these back into the array before it passes the inner state to the superclass.
 * Subclasses build the pages in createFragment.
 */
package com.gartetro.keep.commonui.uilib;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentPagerStateAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentPagerStateAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Parcelable saveState() {
        Parcelable parcelable = super.saveState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", parcelable);
        bundle.putInt("pages", fragments.size());
        if (fragments.size() > 0) {
            // Keys are stored by index because positions can have gaps: live pages 0 and 3 are
            // written as pageIndex:0=0, pageIndex:1=3, page:0 and page:3.
            for (int i = 0; i < fragments.size(); i++) {
                int pageId = fragments.keyAt(i);
                bundle.putInt(indexKey(i), pageId);
                Fragment fragment = fragments.get(pageId);
                fragmentManager.putFragment(bundle, fragmentKey(pageId), fragment);
            }
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle bundle = (Bundle) state;
        // The wrapper is unpacked only when the manager already holds fragments; in any other case
        // the whole Bundle goes to the superclass unchanged.
        if (bundle != null && fragmentManager != null && fragmentManager.getFragments() != null
                && fragmentManager.getFragments().size() != 0) {
            int pages = bundle.getInt("pages");
            if (pages > 0) {
                for (int i = 0; i < pages; i++) {
                    int pageId = bundle.getInt(indexKey(i));
                    Fragment fragment = fragmentManager.getFragment(bundle, fragmentKey(pageId));
                    fragments.put(pageId, fragment);
                }
            }
            super.restoreState(bundle.getParcelable("superState"), loader);
        } else {
            super.restoreState(state, loader);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // 创建新的Fragment并放入fragments
        Fragment fragment = createFragment(position);
        // A fragment already stored for this position is replaced.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除Fragment
        if (fragments.indexOfKey(position) >= 0) {
            // Once removed, this page is left out of the next saveState.
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    private String indexKey(int position) {
        return "pageIndex:" + position;
    }

    private String fragmentKey(int pageId) {
        return "page:" + pageId;
    }

    protected abstract Fragment createFragment(int position);
}
