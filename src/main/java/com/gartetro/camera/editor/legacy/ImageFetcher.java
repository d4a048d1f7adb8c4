package com.gartetro.camera.editor.legacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Decodes a picture for the crop screen off the main thread (at most about 1080 px on its long
 * side), keeps it in BitmapMemoryLruCache and hands it to the callback on the main thread.
 */
public final class ImageFetcher {

    private static final int MAX_SIDE = 1080;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnImageLoadingCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(Bitmap bitmap);
    }

    private ImageFetcher() {
    }

    /** holder: the page's placeholder view, shown until the picture is there. */
    public static void load(ImageItem item, ImageView holder, OnImageLoadingCallback callback) {
        Bitmap cached = BitmapMemoryLruCache.getBitmapFromMemoryCache(item.cacheKey);
        if (cached != null) {
            done(holder, callback, cached);
            return;
        }
        new Thread(() -> {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = item.path == null ? null : BitmapFactory.decodeFile(item.path, options);
            BitmapMemoryLruCache.addBitmapToMemoryCache(item.cacheKey, bitmap);
            MAIN.post(() -> done(holder, callback, bitmap));
        }).start();
    }

    private static void done(ImageView holder, OnImageLoadingCallback callback, Bitmap bitmap) {
        if (holder != null) {
            holder.setVisibility(bitmap != null ? ImageView.GONE : ImageView.VISIBLE);
        }
        if (bitmap != null) {
            callback.onLoaded(bitmap);
        } else {
            callback.onFailed(null);
        }
    }
}
