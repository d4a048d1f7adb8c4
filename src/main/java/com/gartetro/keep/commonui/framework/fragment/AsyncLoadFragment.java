/*
 * Defers a subclass's loading until its view exists and loading is allowed, then runs onPreLoad
 * followed by onLoad. The flags allowLoad, stubInflated and loaded are shared by the runnable
 * posted from onActivityCreated and by setAllowLoad. A fragment started with loading disallowed
 * therefore inflates its view stub and loads later, when setAllowLoad(true) is called. allowLoad
 * survives recreation through the "allow-load" bundle key written in onSaveInstanceState.
 */
package com.gartetro.keep.commonui.framework.fragment;

import android.os.Bundle;
import android.view.ViewStub;

import com.gartetro.keep.commonui.R;

/**
 * AsyncLoadFragment - 异步加载页面。<br>
 */
public abstract class AsyncLoadFragment extends BaseFragment {

    /**
     * 是否允许加载
     */
    private boolean allowLoad = true;

    /**
     * StubInflated
     */
    private boolean stubInflated = false;

    /**
     * 是否已经加载
     */
    private boolean loaded = false;

    /**
     * savedInstanceState
     */
    private Bundle savedState = null;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so that a later setAllowLoad call can pass the same bundle to inflateViewStub.
        savedState = savedInstanceState;

        // 如果存在saveState则从中读取allowLoad
        if (savedInstanceState != null) {
            // getBoolean returns false for a missing key, so a saved bundle without it leaves
            // loading disabled.
            allowLoad = savedInstanceState.getBoolean("allow-load");
        }

        // 可加载检测
        if (!canLoad()) {
            // This check comes after super because BaseFragment sets viewCreated only once
            // initView has returned.
            return;
        }

        // 确保view stub被创建后加载
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                // 若view stub还未加载过，首先进行加载
                if (!stubInflated && allowLoad) {
                    // The flag is set before inflating, so ensureStubInflated never inflates the
                    // stub a second time.
                    stubInflated = true;
                    inflateViewStub(savedState);
                }

                if (!loaded) {
                    // 预加载调用，留给子类做一些准备动作
                    onPreLoad();

                    // 预加载过程可能已经被置为不加载
                    if (allowLoad) {
                        // loaded is set before onLoad runs, so a setAllowLoad(true) made from
                        // inside onLoad does not start a second load.
                        loaded = true;
                        // 加载具体逻辑
                        onLoad();
                    }
                }
            }
        });
    }

    /**
     * 可异步加载的检测
     *
     * @return boolean
     */
    protected boolean canLoad() {
        return viewCreated && isAdded();
    }

    /**
     * 加载view stub
     *
     * @param savedState savedState
     */
    protected void inflateViewStub(Bundle savedState) {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.view_stub);
        if (stub != null) {
            // Only the stub with id view_stub is inflated, and a layout without one is left as it
            // is; subclasses override this to inflate other stubs.
            stub.inflate();
        }
    }

    /**
     * 尝试加载
     */
    protected void loadIfReady() {
        // Unlike the posted runnable, this method does not check loaded, so a caller that wants a
        // single load must check it first, as setAllowLoad does.
        if (!canLoad()) {
            return;
        }
        // 预加载调用，留给子类做一些准备动作
        onPreLoad();

        // 预加载过程可能已经被置为不加载
        if (allowLoad) {
            loaded = true;
            onLoad();
        }
    }

    /**
     * setAllowLoad
     *
     * @param allowLoad boolean
     */
    public final void setAllowLoad(boolean allowLoad) {
        this.allowLoad = allowLoad;
        // Passing false only clears the flag and does not undo a load that has already run.
        if (allowLoad && !loaded && viewCreated) {
            ensureStubInflated();
            loadIfReady();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated so the allow state outlives recreation.
        outState.putBoolean("allow-load", allowLoad);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view has a fresh stub and must be loaded again.
        stubInflated = false;
        loaded = false;
    }

    /**
     * Ensure viewStub is inflated.<br>
     */
    private void ensureStubInflated() {
        if (!stubInflated) {
            stubInflated = true;
            inflateViewStub(savedState);
        }
    }

    /**
     * 加载前的准备
     */
    protected void onPreLoad() {
        // Nothing here
    }

    /**
     * 异步加载数据
     */
    protected abstract void onLoad();
}
