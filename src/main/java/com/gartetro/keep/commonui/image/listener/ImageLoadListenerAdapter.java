/*
 * Base class for image callbacks that does nothing on each result. It is declared abstract with no
 * abstract methods, so callers subclass it, often anonymously, and override only the result they
 * care about.
 */
package com.gartetro.keep.commonui.image.listener;

import android.view.View;

import androidx.annotation.Nullable;

import com.gartetro.keep.commonui.image.callback.ImageLoadCallback;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.type.DataSource;

/**
 * An ImageLoadCallback that does nothing, so callers override only the results they need.
 */
public abstract class ImageLoadListenerAdapter<T> implements ImageLoadCallback<T> {
    /**
     * The empty body drops the loaded resource unless a subclass overrides it.
     */
    @Override
    public void onResourceReady(Object model, T resource, @Nullable View target, DataSource dataSource) {
    }

    /**
     * The empty body ignores failures unless a subclass overrides it.
     */
    @Override
    public void onLoadFailed(Object model, @Nullable View target, @Nullable KeepImageException exception) {
    }
}
