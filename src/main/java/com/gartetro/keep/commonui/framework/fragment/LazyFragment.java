/*
 * Defers a subclass's data loading until the fragment is view-ready and allowed to load;
 * TabPagerAdapter withholds that permission from tabs that are not selected. Loading has two
 * once-only steps tracked separately: inflating the R.id.view_stub placeholder (dataLoaded) and
 * calling onPreLoad then loadData (lazyLoadDone). Both start from a runnable posted in
 * onActivityCreated or, later, from setAllowLoad(true). The allowLoad flag survives recreation
 * through the saved instance state.
 */
package com.gartetro.keep.commonui.framework.fragment;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.CallSuper;

import com.gartetro.keep.commonui.R;

public abstract class LazyFragment extends BaseFragment {
    private boolean allowLoad = true;
    private boolean dataLoaded = false;
    private boolean lazyLoadDone = false;
    /**
     * Kept so a later setAllowLoad(true) can pass the saved state on to inflateViewStub.
     */
    private Bundle savedState = null;

    /**
     * Final so subclasses cannot skip it; super runs initView first, which sets the viewCreated
     * flag that canLoadData checks.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;

        if (savedInstanceState != null) {
            allowLoad = savedInstanceState.getBoolean("allow-load");
        }

        if (!canLoadData()) {
            return;
        }

        // The post runs on a later main-thread pass, so isAdded is checked again because the
        // fragment may have been removed in between.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (!dataLoaded && allowLoad) {
                    dataLoaded = true;
                    inflateViewStub(savedState);
                }

                // Until lazyLoadDone is set, onPreLoad runs on every attempt: a tab created with
                // allowLoad false gets it here and again when setAllowLoad(true) reaches
                // onLazyLoad.
                if (!lazyLoadDone) {
                    onPreLoad();
                    if (allowLoad) {
                        lazyLoadDone = true;
                        loadData();
                    }
                }
            }
        });
    }

    protected boolean canLoadData() {
        return viewCreated && isAdded();
    }

    protected void inflateViewStub(Bundle savedInstanceState) {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.view_stub);
        if (stub != null) {
            stub.inflate();
        }
    }

    @CallSuper
    protected void onLazyLoad() {
        if (!canLoadData()) {
            return;
        }

        onPreLoad();
        if (allowLoad) {
            lazyLoadDone = true;
            loadData();
        }
    }

    protected void onPreLoad() {
        // Do nothing
    }

    protected abstract void loadData();

    public final void setAllowLoad(boolean allow) {
        allowLoad = allow;

        // Only the first allowing call after views are ready loads; before that the flag is just
        // stored and the posted runnable does the work.
        if (allow && !lazyLoadDone && viewCreated) {
            inflateViewStubOnce();
            onLazyLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("allow-load", allowLoad);
    }

    private void inflateViewStubOnce() {
        if (!dataLoaded) {
            dataLoaded = true;
            inflateViewStub(savedState);
        }
    }

}
