package com.gartetro.keep.commonui.image.options.callback;

/**
 * A callback an ImageOptions may carry for its load.
 */
public interface ImageCallback {
}
