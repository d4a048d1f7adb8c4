package com.gartetro.keep.commonui.image;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gartetro.component.CommonuiComponent;
import com.gartetro.keep.common.utils.ThreadUtils;
import com.gartetro.keep.commonui.image.callback.ImageLoadCallback;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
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
}
