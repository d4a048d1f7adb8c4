/*
 * Provides a Glide BitmapTransformation to use on an image.
 */
package com.gartetro.keep.commonui.image.transform;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public interface TransformProvider {
    BitmapTransformation getTransformation();
}
