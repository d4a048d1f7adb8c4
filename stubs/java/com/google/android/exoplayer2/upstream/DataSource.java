/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the player
 * plays through the platform's MediaPlayer; only the members the app calls, under the names it
 * calls them by.
 */
package com.google.android.exoplayer2.upstream;

/** A source of media bytes; the platform player opens the uri itself. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
