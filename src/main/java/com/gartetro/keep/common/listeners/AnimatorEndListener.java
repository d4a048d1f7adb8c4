/*
 * Covers all four Animator callbacks; a canceled animator reports both cancel and end, so end-only
 * work in a subclass also runs after a cancel.
 */
package com.gartetro.keep.common.listeners;

import android.animation.Animator;

/**
 * 空实现的 AnimatorListener，子类只覆写需要的回调
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
