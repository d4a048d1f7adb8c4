/*
 * Holds the placeholder and error drawable ids for one load, set through chained setters;
 * ImageManager applies only positive ids.
 */
package com.gartetro.keep.commonui.image.option;

import com.gartetro.keep.commonui.R;

/**
 * Placeholder and error images of one load; -1 (or 0) means none.
 */
public class ImageOption {

    public static final int DEFAULT_PLACEHOLDER = R.drawable.place_holder;

    /**
     * Both start at -1, so an option with nothing set loads with no placeholder and no error
     * image.
     */
    private int placeholder = -1;
    private int error = -1;

    /**
     * Returns this so calls chain, for example new ImageOption().placeholder(id).error(id).
     */
    public ImageOption placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageOption error(int error) {
        this.error = error;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getError() {
        return error;
    }
}
