/*
 * Each constant pairs an opening and an exit animation resource, returned by the two getters.
 * ActivityAnimMapper turns 1 into SLIDE_FROM_BOTTOM, 2 into FADE and any other number into
 * SLIDE_FROM_RIGHT.
 */
package com.gartetro.keep.commonui.utils;

import androidx.annotation.AnimRes;

import com.gartetro.keep.commonui.R;

/**
 * The enter and exit animations an activity is opened with.
 */
public enum ActivityAnimType {
    SLIDE_FROM_RIGHT(R.anim.open_next, R.anim.close_main),
    /**
     * Shares its exit animation with FADE.
     */
    SLIDE_FROM_BOTTOM(R.anim.slide_in_from_bottom, R.anim.anim_activity_into_exit),
    FADE(R.anim.anim_activity_into_enter, R.anim.anim_activity_into_exit);

    @AnimRes
    private final int openAnim;
    @AnimRes
    private final int exitAnim;

    ActivityAnimType(@AnimRes int openAnim, @AnimRes int exitAnim) {
        this.openAnim = openAnim;
        this.exitAnim = exitAnim;
    }

    public int getOpenAnim() {
        return openAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
