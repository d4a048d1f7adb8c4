package com.gartetro.keep.commonui.image.option.preset;

import com.gartetro.keep.commonui.image.option.ImageOption;

/**
 * The shared placeholder while loading and on failure.
 */
public class DefaultImageOption extends ImageOption {
    public DefaultImageOption() {
        placeholder(DEFAULT_PLACEHOLDER);
        error(DEFAULT_PLACEHOLDER);
    }
}
