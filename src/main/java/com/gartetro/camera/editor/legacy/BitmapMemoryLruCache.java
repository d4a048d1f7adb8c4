/*
 * One process-wide cache reached through static methods. Both the limit and the entry sizes are
 * counted in kilobytes, so the cap is maxMemory / 8 in KB.
 */
package com.gartetro.camera.editor.legacy;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The crop screen's decoded pictures by cache key, up to an eighth of the app's memory.
 */
public final class BitmapMemoryLruCache {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8 / 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // A bitmap under 1 KB still counts as 1, which keeps the number of entries
                    // bounded.
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    private BitmapMemoryLruCache() {
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Null keys or bitmaps are ignored, since LruCache rejects nulls.
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static void clear() {
        CACHE.evictAll();
    }
}
