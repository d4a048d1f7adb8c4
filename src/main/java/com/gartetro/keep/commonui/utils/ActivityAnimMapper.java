package com.gartetro.keep.commonui.utils;

/**
 * Maps the animation number a page registry stores for a page (0, 1 or 2) to its animation type.
 */
public class ActivityAnimMapper {

    public static ActivityAnimType toAnimType(int animation) {
        switch (animation) {
            case 1:
                return ActivityAnimType.SLIDE_FROM_BOTTOM;
            case 2:
                return ActivityAnimType.FADE;
            default:
                return ActivityAnimType.SLIDE_FROM_RIGHT;
        }
    }
}
