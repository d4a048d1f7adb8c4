/*
 * A tip view built on KeepTipsView that shrinks and fades out: dismissAnimator takes both scales
 * and alpha from 1 to 0 over 300 ms. Either a click starts the dismissal, when
 * setDismissWhenClicked is used, or an AutoDismissTimer set for 3000 ms does, which is started
 * when finishAnimator ends.
 */
package com.gartetro.keep.commonui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.gartetro.keep.common.listeners.AnimatorEndListener;
import com.gartetro.keep.common.listeners.DismissListener;
import com.gartetro.keep.domain.utils.AutoDismissTimer;

@SuppressWarnings("all")
public class KeepAnimTipsView extends KeepTipsView {
    private Interpolator          scaleInterpolator;
    private AnimatorSet           finishAnimator  = new AnimatorSet();
    private AnimatorSet           dismissAnimator = new AnimatorSet();
    private AutoDismissTimer dismissTimer;


    public KeepAnimTipsView(Context context) {
        this(context, null);
    }

    public KeepAnimTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public void setScaleInterpolator(Interpolator scaleInterpolator) {
        this.scaleInterpolator = scaleInterpolator;
    }

    /**
     * Shows the tip, scaling it in; it hides itself 3 s later unless tapped first.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (scaleInterpolator != null) {
            finishAnimator.setInterpolator(scaleInterpolator);
        }
        finishAnimator.start();
    }

    public void setDismissWhenClicked(DismissListener dismissListener) {
        setOnClickListener(view -> onTipClicked(dismissListener, view));
    }

    private void onTipClicked(DismissListener dismissListener, View view) {
        // Clicks during either animation are ignored. Otherwise the pending timer is cancelled so
        // the dismissal is not started twice, the view animates out, and the listener, if any, is
        // told at once rather than when the animation ends.
        if (finishAnimator.isStarted() || dismissAnimator.isStarted()) return;
        dismissTimer.cancel();
        dismissAnimator.start();

        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
    }

    private void initAnimators() {
        finishAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //没点击的时候，自动3s后隐藏
                dismissTimer.start();
            }
        });
        finishAnimator.playTogether(ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f), ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f));
        finishAnimator.setDuration(300);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        dismissAnimator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        dismissAnimator.setDuration(300);
        // The timer calls back into startDismissAnimation, the same animation a click starts.
        dismissTimer = new AutoDismissTimer(this::startDismissAnimation, 3000);
    }

    private void startDismissAnimation() {
        dismissAnimator.start();
    }
}
