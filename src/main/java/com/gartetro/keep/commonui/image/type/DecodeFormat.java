package com.gartetro.keep.commonui.image.type;

/**
 * The bitmap format images are decoded into.
 */
public enum DecodeFormat {
    PREFER_RGB_565,
    PREFER_ARGB_8888
}
