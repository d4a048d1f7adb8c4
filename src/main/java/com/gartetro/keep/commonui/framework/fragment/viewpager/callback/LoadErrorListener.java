package com.gartetro.keep.commonui.framework.fragment.viewpager.callback;

/**
 * Told when the pages of a tab adapter could not be loaded.
 */
public interface LoadErrorListener {

    void onLoadError();
}
