/*
 * Combines a play/download button, a circular download ring and three Lottie animations (session
 * progress, uploading, complete) into one meditation player control. The host pushes state in
 * through setDownLoadState, updateProgress, showPlaying and the show methods, and receives taps
 * through MeditationViewEventListener. Session progress is a ValueAnimator that drives the
 * progress Lottie from a stored fraction up to 1 over a given time. Pausing cancels it but keeps
 * the fraction, and resuming restarts from that fraction over the remaining time. isDownloaded and
 * isPlaying decide what a tap does.
 */
package com.gartetro.yoga.meditation.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.gartetro.keep.common.config.AppConstants;
import com.gartetro.yoga.R;

public class MeditationView extends FrameLayout {
    private ImageView meditationImageView;
    private ImageView startImageView;
    private LottieAnimationView meditationLottieView;
    private LottieAnimationView uploadLottieView;
    private LottieAnimationView completeLottieView;
    private CircleProgressBar progressBar;
    private Context context;

    private boolean isDownloaded;
    private boolean isPlaying;
    /**
     * Guards startProgressAnimation, which is ignored while this is true; resumeProgressAnimation
     * sets it and pauseProgressAnimation clears it.
     */
    private boolean paused;

    private long duration;

    private MeditationViewEventListener eventListener;
    private ValueAnimator progressAnimator;

    public interface MeditationViewEventListener {
        void onDownloadClick();

        void onPlayClick();

        void onPauseClick();

        void onLongPress();
    }

    public MeditationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MeditationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeditationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setEventListener(MeditationViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_meditation_view, this);
        meditationImageView = findViewById(R.id.meditationImageView);
        startImageView = findViewById(R.id.startImageView);
        progressBar = findViewById(R.id.circleProgressbar);
        meditationLottieView = findViewById(R.id.meditationLottieView);
        uploadLottieView = findViewById(R.id.uploadLottieView);
        completeLottieView = findViewById(R.id.completeLottieView);
        progressBar.setRingColor(R.color.yoga_circle_progressbar_ring_bg_color);
        progressBar.setProgressColor(R.color.yoga_circle_progressbar_progress_color);

        startImageView.setOnClickListener(this::onStartClick);
        // The long-press listener is attached only when AppConstants.isDebug is false. Returning
        // false leaves the long press unconsumed, so lifting the finger can still deliver the
        // normal click and toggle playback.
        if (!AppConstants.isDebug) {
            startImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onStartLongClick();
                    return false;
                }
            });
        }
    }

    private void onStartClick(View view) {
        togglePlayState();
    }

    private void onStartLongClick() {
        if (eventListener != null) {
            eventListener.onLongPress();
        }
    }

    /**
     * Without a listener a tap does nothing, not even change the icon. Before download a tap only
     * requests the download; after it, taps alternate between pause and play, and the icon shows
     * the action the next tap will take.
     */
    private void togglePlayState() {
        if (eventListener == null) {
            return;
        }
        if (!isDownloaded) {
            eventListener.onDownloadClick();
        } else {
            startImageView.setVisibility(VISIBLE);
            if (isPlaying) {
                eventListener.onPauseClick();
                startImageView.setImageResource(R.drawable.ic_meditation_play);
                isPlaying = false;
            } else {
                eventListener.onPlayClick();
                startImageView.setImageResource(R.drawable.ic_meditation_pause);
                isPlaying = true;
            }
        }
    }

    /**
     * Passing true fills the ring (100 of 100) with no text and shows the pause icon; passing
     * false only records the flag and leaves the view as it is.
     */
    public void setDownLoadState(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        if (this.isDownloaded) {
            progressBar.setIsShowText(false);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            // 下载完的时候
            startImageView.setVisibility(VISIBLE);
            startImageView.setImageResource(R.drawable.ic_meditation_pause);
        }
    }

    public void updateProgress(long size, long total) {
        // The text is hidden only when a positive size equals total, which marks a finished
        // download; any other value hides the button and shows the "x.xM / y.yM" label.
        if (size > 0 && total > 0 && size == total) {
            progressBar.setIsShowText(false);
        } else {
            startImageView.setVisibility(View.GONE);
            progressBar.setIsShowText(true);
        }
        // Max is set before progress because setProgress drops values above the current max; for
        // example, 5242880 would be rejected while max were still 100.
        progressBar.setMax(total);
        progressBar.setProgress(size);
    }

    public void showPlaying() {
        startImageView.setImageResource(R.drawable.ic_meditation_pause);
        isPlaying = true;
    }

    /**
     * Acts only on a running animator. The update listener is removed after cancel so no late
     * update moves the Lottie view, which is then pinned to the last fraction kept in
     * animatedProgress.
     */
    public void pauseProgressAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator.removeUpdateListener(animatorUpdateListener);
            meditationLottieView.setProgress(animatedProgress);
            paused = false;
        }
    }

    /**
     * Does nothing until some progress has been recorded. Otherwise it restarts from the saved
     * fraction over duration minus position; for example, a 600000 ms session resumed at 240000 ms
     * runs from the saved fraction to 1 in 360000 ms.
     */
    public void resumeProgressAnimation(long position) {
        if (animatedProgress != 0) {
            paused = true;
            loadProgressAnimation(animatedProgress, duration - position);
        }
    }

    /**
     * Ignored for non-positive durations; otherwise it keeps the duration for later resumes and
     * animates from 0.
     */
    public void startProgressAnimation(final long duration) {
        if (duration > 0 && !paused) {
            this.duration = duration;
            loadProgressAnimation(0, duration);
        }
    }

    private void loadProgressAnimation(float startProgress, long duration) {
        // The composition loads asynchronously from assets, and playback starts in the callback,
        // so progressAnimator keeps its old value until the callback fires.
        LottieComposition.Factory.fromAssetFileName(getContext(), "meditation_progress.json",
                comp -> playProgressAnimation(startProgress, duration, comp));
    }

    private void playProgressAnimation(
            float startProgress, long duration, LottieComposition comp) {
        meditationLottieView.setVisibility(View.VISIBLE);
        meditationLottieView.loop(false);
        assert comp != null;
        meditationLottieView.setComposition(comp);
        // Each call replaces the animator field with a new one that runs linearly from
        // startProgress to 1 over the given milliseconds.
        progressAnimator = ValueAnimator.ofFloat(startProgress, 1f);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animatorUpdateListener);
        progressAnimator.start();
    }

    private float animatedProgress = 0f;
    /**
     * Kept as one instance so that removeUpdateListener can match the object that was added; a
     * fresh method reference would be a different object.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = this::onProgressUpdate;

    private void onProgressUpdate(ValueAnimator animation) {
        animatedProgress = (float) animation.getAnimatedValue();
        meditationLottieView.setProgress(animatedProgress);
    }

    public void showUploading() {
        startImageView.setVisibility(GONE);
        uploadLottieView.setVisibility(VISIBLE);
        uploadLottieView.playAnimation();
    }

    /**
     * The upload animation is hidden only if it is still running. Success leaves the start button
     * as it was, while failure shows the save-failed icon.
     */
    public void showSaveResult(boolean success) {
        if (uploadLottieView.isAnimating()) {
            uploadLottieView.clearAnimation();
            uploadLottieView.setVisibility(GONE);
        }
        if (!success) {
            startImageView.setImageResource(R.drawable.ic_meditation_save_failed);
            startImageView.setVisibility(VISIBLE);
        }
    }

    public void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            // Clearing the field makes later pause calls skip their null-checked animator.
            progressAnimator = null;
        }
    }

    /** Stops the ring's and the Lottie views' animations, as the screen goes. */
    public void release() {
        cancelProgressAnimation();
        meditationLottieView.cancelAnimation();
        uploadLottieView.cancelAnimation();
        completeLottieView.cancelAnimation();
    }

    public void showComplete() {
        completeLottieView.setVisibility(VISIBLE);
        completeLottieView.playAnimation();
    }

    public void showError() {
        startImageView.setImageResource(R.drawable.ic_meditation_error);
        startImageView.setVisibility(VISIBLE);
    }

    public void resetProgress() {
        progressBar.setIsShowText(false);
        progressBar.setProgress(0);
        startImageView.setImageResource(R.drawable.ic_meditation_play);
        startImageView.setVisibility(VISIBLE);
    }
}
