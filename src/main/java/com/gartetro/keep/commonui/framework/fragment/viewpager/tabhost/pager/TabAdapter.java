package com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gartetro.keep.commonui.framework.fragment.viewpager.TabPagerAdapter;

/**
 * Tab adapter for a container that shows one page at a time without swiping: pages that were
 * shown once stay added and are hidden and shown again instead of being removed.
 */
public class TabAdapter extends TabPagerAdapter {

    public TabAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment cached = getFragment(position);
        Fragment fragment = getOrCreateFragment(container, position);
        if (fragment == cached) {
            getCurrentTransaction().show(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        getCurrentTransaction().hide((Fragment) object);
    }
}
