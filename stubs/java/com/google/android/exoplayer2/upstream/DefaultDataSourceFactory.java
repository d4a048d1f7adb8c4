/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the player
 * plays through the platform's MediaPlayer; only the members the app calls, under the names it
 * calls them by.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this(context, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter,
            DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseFactory.createDataSource();
    }
}
