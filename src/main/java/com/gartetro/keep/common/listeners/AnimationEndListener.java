/*
 * Has no abstract methods, yet being abstract it is only usable through a subclass, even one that
 * overrides nothing.
 */
package com.gartetro.keep.common.listeners;

import android.view.animation.Animation;

/**
 * 空实现的 AnimationListener，子类只覆写需要的回调
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
