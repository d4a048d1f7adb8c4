package com.gartetro.keep.commonui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;

import com.gartetro.component.CommonuiComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapUtils {

    /** Counts the files named here, so that two made in one millisecond get names of their own. */
    private static final AtomicInteger NAMED = new AtomicInteger();

    /**
     * Writes the drawable as a JPEG into the app's cache folder. Returns null when it has no size
     * or the file cannot be written.
     */
    @Nullable
    public static File saveToFile(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        File file = new File(CommonuiComponent.Companion.getAppContext().getCacheDir(),
                "image_" + System.currentTimeMillis() + "_" + NAMED.incrementAndGet() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the view over the background colour; null when there is no view or it has no size yet.
     */
    @Nullable
    public static Bitmap createBitmap(@Nullable View view, int backgroundColor) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }

    @Nullable
    public static Bitmap createBitmapFromView(@Nullable View view) {
        return createBitmap(view, 0);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder; null when there is none or the file
     * cannot be written.
     */
    @Nullable
    public static File saveBitmap(@Nullable Bitmap bitmap) {
        return saveBitmapToFile(bitmap, new File(CommonuiComponent.Companion.getAppContext().getCacheDir(),
                "image_" + System.currentTimeMillis() + "_" + NAMED.incrementAndGet() + ".jpg"));
    }

    @Nullable
    public static File saveBitmapToFile(@Nullable Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file behind the uri: a file uri's own path; other content is copied into the cache
     * folder first. Null when it cannot be read.
     */
    @Nullable
    public static String getPathFromUri(Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + NAMED.incrementAndGet() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The key of a picture file's decoded bitmap: its path and its last change. */
    @Nullable
    public static String getCacheKey(@Nullable String path) {
        return path == null ? null : path + "@" + new File(path).lastModified();
    }
}
