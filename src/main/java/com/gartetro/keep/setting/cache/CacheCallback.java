package com.gartetro.keep.setting.cache;

import android.content.Context;

/**
 * 缓存回调接口
 * 用于缓存管理的UI交互
 */
public interface CacheCallback {
    /**
     * 缓存大小加载成功时回调
     */
    void onSizeLoaded();

    /**
     * 缓存大小加载失败时回调
     */
    void onSizeFailed();

    /**
     * 缓存清除成功时回调
     */
    void onCacheCleared(String cacheType);

    /**
     * 缓存清除失败时回调
     */
    void onClearFailed();

    /**
     * 获取上下文
     */
    Context getContext();
}
