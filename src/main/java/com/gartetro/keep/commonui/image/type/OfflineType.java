package com.gartetro.keep.commonui.image.type;

/**
 * Whether an image belongs to content kept for offline use (a downloaded training) or not.
 */
public enum OfflineType {
    NONE,
    TRAIN
}
