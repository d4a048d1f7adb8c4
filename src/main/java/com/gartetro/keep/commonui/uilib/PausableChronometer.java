/*
 * Measures elapsed milliseconds with SystemClock.elapsedRealtime against a base (startedAt,
 * timeAtStart) instead of adding one second per tick, so late ticks lose no time. start rebases on
 * the paused value, tick refreshes the text every second on the main thread, and stop folds the
 * elapsed time into currentTime before it halts the ticks.
 */
package com.gartetro.keep.commonui.uilib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A chronometer that keeps its time across stop and start: it counts on from where it stopped
 * and shows the time as minutes and seconds ("12:05").
 */
public class PausableChronometer extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentTime;
    private long startedAt;
    private int timeAtStart;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: paused at 65000 and restarted at clock 1000000, a tick at clock 1003000
            // gives 68000, shown as 01:08.
            currentTime = timeAtStart + (int) (android.os.SystemClock.elapsedRealtime() - startedAt);
            refreshTime();
            handler.postDelayed(this, 1000);
        }
    };

    public PausableChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshTime();
    }

    /** The time counted, in milliseconds. */
    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        timeAtStart = currentTime;
        startedAt = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * While running, this also brings currentTime up to date, since ticks refresh it only once a
     * second.
     */
    public int getTimerSecond() {
        if (running) {
            currentTime = timeAtStart + (int) (android.os.SystemClock.elapsedRealtime() - startedAt);
        }
        return currentTime / 1000;
    }

    public void refreshTime() {
        int seconds = currentTime / 1000;
        setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        setCurrentTime(currentTime);
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        if (!running) {
            return;
        }
        // Must run before running is cleared, or the time since the last tick would be lost.
        getTimerSecond();
        running = false;
        handler.removeCallbacks(tick);
        refreshTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single tick chain. The clock base survives detaching, so no time
        // is lost.
        if (running) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
