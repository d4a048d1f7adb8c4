/*
 * Listener for one image load. It receives the load's model and the view it targets, which may be
 * null for loads without a view.
 */
package com.gartetro.keep.commonui.image.listener;

import android.view.View;

import androidx.annotation.Nullable;

import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.type.DataSource;

/**
 * Follows one image load from its start to its result.
 */
public interface ImageLoadListener<T> {
    void onLoadingStart(Object model, @Nullable View target);

    /**
     * The data source tells whether the resource came from memory, a disk cache, a local file or
     * the network.
     */
    void onLoadingComplete(Object model, T resource, @Nullable View target, DataSource dataSource);

    void onLoadingFailed(Object model, @Nullable View target, @Nullable KeepImageException exception);
}
