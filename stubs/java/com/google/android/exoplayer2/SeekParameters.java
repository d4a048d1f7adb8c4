/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the player
 * plays through the platform's MediaPlayer; only the members the app calls, under the names it
 * calls them by.
 */
package com.google.android.exoplayer2;

/** Seeking mode; EXACT seeks to the exact position asked for. */
public final class SeekParameters {
    public static final SeekParameters EXACT = new SeekParameters();
}
