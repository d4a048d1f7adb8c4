package com.gartetro.keep.commonui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gartetro.component.CommonuiComponent;
import com.gartetro.keep.common.utils.ThreadUtils;
import com.gartetro.keep.commonui.image.callback.ImageLoadCallback;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.listener.ImageLoadListener;
import com.gartetro.keep.commonui.image.type.DataSource;
import com.gartetro.keep.commonui.image.manager.ImageManager;
import com.gartetro.keep.commonui.image.options.ImageOptions;

import java.io.File;

/**
 * Fetches images without a view: the image file is downloaded (or taken from Glide's cache) and
 * handed to the callback on the main thread.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private ImageLoader() {
    }

    public void loadCallback(String url, ImageOptions options, ImageLoadCallback<File> callback) {
        ImageManager.getInstance().getRequestManager(CommonuiComponent.Companion.getAppContext())
                .asFile()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                                                boolean isFirstResource) {
                        ThreadUtils.runOnMainThread(() -> callback.onLoadFailed(model, null,
                                new KeepImageException("image load failed: " + model, e)));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        ThreadUtils.runOnMainThread(() -> callback.onResourceReady(model, resource, null,
                                ImageManager.toDataSource(dataSource)));
                        return false;
                    }
                })
                .submit();
    }

    /** Shows the image at the path (a local file or a url) in the view. */
    public void loadImage(String path, ImageView target) {
        ImageManager.getInstance().getRequestManager(target.getContext()).load(path).into(target);
    }

    /**
     * Cancels the view's pending load, so a recycled view does not show an older image.
     */
    public void load(ImageView target) {
        ImageManager.getInstance().getRequestManager(target.getContext()).clear(target);
    }

    /**
     * Decodes the picture file off the main thread (at most about twice the screen's width on its
     * long side), shows it in the target and tells the listener.
     */
    public void loadFile(File file, ImageView target, ImageOptions options, @Nullable ImageLoadListener<Bitmap> listener) {
        int maxSide = target.getResources().getDisplayMetrics().widthPixels * 2;
        new Thread(() -> {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > maxSide) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decode);
            target.post(() -> {
                if (bitmap == null) {
                    if (listener != null) listener.onLoadingFailed(file, target, null);
                    return;
                }
                target.setImageBitmap(bitmap);
                if (listener != null) listener.onLoadingComplete(file, bitmap, target, DataSource.LOCAL);
            });
        }).start();
    }

    /** A picture by its uri (a resource, a file or a web address). */
    public void loadUri(String uri, ImageView target) {
        ImageManager.getInstance().getRequestManager(target.getContext()).load(Uri.parse(uri)).into(target);
    }
}
