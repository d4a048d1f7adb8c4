/*
 * Static helpers that build and start ObjectAnimators on view alpha, scale and translation, each
 * with its own interpolator and a duration in milliseconds. Most return the started animator so
 * callers can cancel it or add listeners; fadeIn(View), fadeOutAndHide and animateAlpha return
 * nothing. Fade-ins and animateAlpha use a private easing curve, while fade-outs are linear.
 */
package com.gartetro.keep.commonui.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gartetro.keep.common.listeners.AnimatorEndListener;

public class AnimatorUtils {
    /**
     * Easing f(v) = 0.1(1-v)^2 + 1.34 v^2 (1-v) + v^2. It starts at about 0.1 rather than 0 and
     * ends at 1. At v = 0.5 it gives 0.025 + 0.1675 + 0.25 = 0.4425, so a fade from 0 to 1 starts
     * near 10% alpha and stays behind linear at the midpoint.
     */
    private static class SmoothInterpolator implements TimeInterpolator {
        private SmoothInterpolator() {
        }

        @Override
        public float getInterpolation(float v) {
            float t = 1.0f - v;
            double start = Math.pow((double) t, 2.0d) * 0.10000000149011612d;
            double middle = v * v * t * 1.34f;
            return (float) (start + middle + Math.pow((double) v, 2.0d));
        }
    }

    public static ObjectAnimator animateTranslationY(View view, float startY, float endY, long duration) {
        // Both ends are given explicitly, so the view jumps to startY on the first frame, whatever
        // its current translation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{startY, endY});
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        return animator;
    }

    public static ObjectAnimator animateScaleAndTranslationX(View view, float fromTransX, float toTransX, float fromScale, float toScale, long duration) {
        // scaleX and scaleY share one range, so the view scales evenly while it moves
        // horizontally; the two scale properties are named by string and resolved through setters
        // on the target.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{fromScale, toScale}), PropertyValuesHolder.ofFloat("scaleY", new float[]{fromScale, toScale}), PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{fromTransX, toTransX})});
        animator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.01f, 0.21f, 1.39f));
        animator.setDuration(duration).start();
        return animator;
    }

    public static ObjectAnimator scaleIn(Object target) {
        // Grows the target from zero to full size over 600 ms; scaleAndFadeIn adds alpha from 0 to
        // 1 on the same timing.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{0.0f, 1.0f}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{0.0f, 1.0f})});
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(600).start();
        return objectAnimator;
    }

    public static ObjectAnimator scaleAndFadeIn(Object target) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{0.0f, 1.0f}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{0.0f, 1.0f}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0f, 1.0f})});
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(600).start();
        return objectAnimator;
    }

    public static void fadeIn(View view) {
        fadeIn(view, 600);
    }

    public static ObjectAnimator fadeIn(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f});
        animator.setDuration(duration);
        animator.setInterpolator(new SmoothInterpolator());
        animator.start();
        return animator;
    }

    public static ObjectAnimator fadeOut(View view) {
        // The default fade-out is 300 ms, half the 600 ms default fade-in.
        return fadeOut(view, 300);
    }

    public static ObjectAnimator fadeOut(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.0f});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return animator;
    }

    public static void fadeOutAndHide(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.0f});
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 8 is View.GONE. The view is hidden when the fade ends.
                view.setVisibility(8);
            }
        });
        animator.start();
    }

    public static void animateAlpha(View view, float start, float end, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{start, end});
        animator.setDuration(duration);
        animator.setInterpolator(new SmoothInterpolator());
        // A null listener is allowed and is simply skipped.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
