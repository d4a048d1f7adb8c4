package com.gartetro.keep.setting.cache;

/**
 * What the cache page asks of its cache manager.
 */
public interface CacheActions {

    void loadCacheSizes();

    void clearOtherCache();

    void clearMusicCache();

    void clearTrainingCacheAsync();

    String getOtherCacheSize();

    String getTrainingCacheSize();

    String getMusicCacheSize();
}
