/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the player
 * plays through the platform's MediaPlayer; only the members the app calls, under the names it
 * calls them by.
 */
package com.google.android.exoplayer2;

/** Buffering is the platform player's own; the durations are kept as given. */
public class DefaultLoadControl implements LoadControl {
    final int[] bufferDurationsMs;

    DefaultLoadControl(int[] bufferDurationsMs) {
        this.bufferDurationsMs = bufferDurationsMs;
    }

    public static final class Builder {
        private int[] durations = new int[0];

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int playbackMs, int rebufferMs) {
            durations = new int[] {minBufferMs, maxBufferMs, playbackMs, rebufferMs};
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(durations);
        }
    }
}
