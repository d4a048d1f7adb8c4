/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the player
 * plays through the platform's MediaPlayer; only the members the app calls, under the names it
 * calls them by.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaPlayer per prepare(): its prepared, completion and error callbacks become the
 * listeners' state changes (ready, ended) and errors.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean playWhenReady;
    private float volume = 1f;
    private long pendingSeekMs;
    private int scalingMode = 1;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Adds an event listener. */
    public void addListener(EventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** Sets whether playback runs once ready. */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyState(STATE_READY);
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(STATE_READY);
        }
    }

    /** Sets the video scaling mode (1 fits the video into the view). */
    public void setVideoScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
        if (prepared) mediaPlayer.setVideoScalingMode(scalingMode);
    }

    public void setSeekParameters(SeekParameters seekParameters) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void seekTo(long positionMs) {
        pendingSeekMs = positionMs;
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume, volume);
        if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            for (EventListener listener : new ArrayList<>(listeners)) listener.onLoadingChanged(false);
            mp.setVideoScalingMode(scalingMode);
            if (pendingSeekMs > 0) mp.seekTo((int) pendingSeekMs);
            if (playWhenReady) mp.start();
            notifyState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> notifyState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
            for (EventListener listener : new ArrayList<>(listeners)) listener.onLoadingChanged(true);
            notifyState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyError(new ExoPlaybackException(e.getMessage(), e));
        }
    }

    /** Current position in ms (content position). */
    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** Current position in ms. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    /** Duration in ms, or null while unknown. */
    public Long getDuration() {
        return prepared ? Long.valueOf(mediaPlayer.getDuration()) : null;
    }

    /** Stops playback; prepare() starts again. */
    public void stop() {
        pendingSeekMs = getCurrentPosition();
        releasePlayer();
        notifyState(STATE_IDLE);
    }

    /** Releases the player. */
    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyState(int state) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void notifyError(ExoPlaybackException error) {
        releasePlayer();
        for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerError(error);
    }
}
