/*
 * Loads data in onCreate right after initParams unless the allow-load flag is off, in which case
 * the first setAllowLoad(true) triggers it. dataLoaded limits loadData to one call per instance,
 * and the flag is carried across recreation in the saved state.
 */
package com.gartetro.keep.commonui.framework.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * create fragment always, but load data lazily
 */
public abstract class LazyOnCreateFragment extends BaseFragment {

    private boolean dataLoaded = false;
    private boolean allowLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();

        if (savedInstanceState != null) {
            allowLoad = savedInstanceState.getBoolean("allow-load");
        }

        // TabPagerAdapter may call setAllowLoad(false) before the fragment is added, so this check
        // keeps such tabs from loading here.
        if (allowLoad) {
            dataLoaded = true;
            loadData();
        }
    }

    protected abstract void initParams();


    protected abstract void loadData();

    public final void setAllowLoad(boolean allow) {
        allowLoad = allow;
        if (allow && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("allow-load", allowLoad);
    }

}
