package com.gartetro.keep.commonui.image.options.callback;

/**
 * A load listener an ImageOptions may carry for its load.
 */
public interface LoadListener {
}
