package com.gartetro.keep.commonui.image.callback;

import android.view.View;

import androidx.annotation.Nullable;

import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.type.DataSource;

/**
 * Told when an image load finishes, with the loaded resource or the failure.
 */
public interface ImageLoadCallback<T> {
    void onResourceReady(Object model, T resource, @Nullable View target, DataSource dataSource);

    void onLoadFailed(Object model, @Nullable View target, @Nullable KeepImageException exception);
}
