/*
 * Supplies ExoPlayer with data sources that read and write through one process-wide on-disk cache.
 * init must run first: it drops any existing cache, remembers the directory and builds the
 * upstream network factory. ensureCache creates the SimpleCache lazily, so isCacheAvailable both
 * tests for the cache and builds it. createCacheDataSource returns null until a directory is
 * known.
 */
package com.gartetro.player

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import java.io.File

internal object KeepCacheSourceFactory : DataSource.Factory {

    /**
     * Null until the first ensureCache call after init, and null again after release.
     */
    private var simpleCache: SimpleCache? = null
    @SuppressLint("StaticFieldLeak")
    private var defaultFactory: DefaultDataSourceFactory? = null
    private var cacheDir: File? = null

    override fun createDataSource(): DataSource? {
        return createCacheDataSource()
    }

    fun isCacheAvailable(): Boolean {
        return ensureCache() != null
    }

    fun init(context: Context, cacheDir: File) {
        // ExoPlayer allows only one SimpleCache per directory, so the old instance is released
        // before new settings are stored.
        release()
        val appContext = context.applicationContext
        this.cacheDir = cacheDir
        val bandwidthMeter = DefaultBandwidthMeter()
        val userAgent = Util.getUserAgent(appContext, appContext.applicationInfo.name)
        defaultFactory = DefaultDataSourceFactory(appContext, bandwidthMeter,
                DefaultHttpDataSourceFactory(userAgent, bandwidthMeter))
    }

    fun createCacheDataSource(): CacheDataSource? {
        if (isCacheAvailable().not()) return null
        return CacheDataSource(
                simpleCache,
                defaultFactory!!.createDataSource(),
                FileDataSource(),
                CacheDataSink(simpleCache, 2 * 1024 * 1024L),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }

    private fun ensureCache(): SimpleCache? {
        if (simpleCache == null && cacheDir != null) {
            // 500 * 1024 * 1024 = 524,288,000 bytes; beyond that, the least recently used content
            // is evicted.
            val cacheSize = 500 * 1024 * 1024.toLong()
            simpleCache = SimpleCache(cacheDir, LeastRecentlyUsedCacheEvictor(cacheSize))
        }
        return simpleCache
    }

    /**
     * cacheDir and defaultFactory are kept, so the next isCacheAvailable call builds a fresh cache
     * in the same directory.
     */
    fun release() {
        simpleCache?.release()
        simpleCache = null
    }
}
