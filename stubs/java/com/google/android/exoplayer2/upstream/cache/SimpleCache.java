/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the player
 * plays through the platform's MediaPlayer; only the members the app calls, under the names it
 * calls them by.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** A cache folder, trimmed by its evictor when opened. */
public class SimpleCache implements Cache {
    final File dir;

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        this.dir = dir;
        dir.mkdirs();
        evictor.evict(dir);
    }

    @Override
    public void release() {
    }
}
