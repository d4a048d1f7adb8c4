/*
 * Loads images into ImageViews through Glide. A single application-wide RequestManager is created
 * lazily on first use. loadImage turns an ImageOption into Glide request options and attaches a
 * CallbackListener when a callback is given. toDataSource translates Glide's data source into the
 * app's own enum, and ImageLoader uses it as well.
 */
package com.gartetro.keep.commonui.image.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gartetro.keep.commonui.image.callback.ImageLoadCallback;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.option.ImageOption;
import com.gartetro.keep.commonui.image.type.DataSource;

import java.util.Collections;

/**
 * Loads images into views through Glide, applying an ImageOption's placeholder and error image
 * and reporting the result to an optional callback.
 */
public class ImageManager {

    /**
     * The singleton is created eagerly when the class loads; the RequestManager it holds is not.
     */
    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stays null until the first getRequestManager call, then is reused for the life of the
     * process.
     */
    private RequestManager requestManager;

    private ImageManager() {
    }

    /**
     * One application-wide RequestManager, built directly: Glide 4.9.0's with(...) overloads name
     * the old support-library fragment classes, which this AndroidX build does not have.
     */
    public synchronized RequestManager getRequestManager(Context context) {
        // The synchronized method makes concurrent first calls build only one manager. The first
        // caller's context decides it, and only its application context is kept, so no activity is
        // retained.
        if (requestManager == null) {
            Context appContext = context.getApplicationContext();
            // The request manager gets the always-started ApplicationLifecycle and an empty set of
            // child request managers, so requests are never paused or cleared by a screen's
            // lifecycle.
            requestManager = new RequestManager(Glide.get(appContext), new ApplicationLifecycle(),
                    Collections::emptySet, appContext);
        }
        return requestManager;
    }

    public void loadImage(Object model, ImageView target, ImageOption option,
                          @Nullable ImageLoadCallback<Drawable> callback) {
        RequestOptions requestOptions = new RequestOptions();
        // Only positive resource ids are applied; ImageOption uses -1 for none, and 0 is skipped
        // as well.
        if (option.getPlaceholder() > 0) {
            requestOptions = requestOptions.placeholder(option.getPlaceholder());
        }
        if (option.getError() > 0) {
            requestOptions = requestOptions.error(option.getError());
        }
        // Every load goes through the shared manager, so it follows the application lifecycle, not
        // the view's screen.
        RequestBuilder<Drawable> request = getRequestManager(target.getContext()).load(model).apply(requestOptions);
        // Without a callback no listener is attached, and the result only appears in the view.
        if (callback != null) {
            request = request.listener(new CallbackListener(target, callback));
        }
        // Glide clears any earlier request on the same view when into is called, so a reused view
        // shows only the latest image.
        request.into(target);
    }

    public static DataSource toDataSource(com.bumptech.glide.load.DataSource dataSource) {
        // Glide's LOCAL and three cache kinds map one-to-one; every other value, Glide's REMOTE
        // included, becomes REMOTE.
        switch (dataSource) {
            case LOCAL:
                return DataSource.LOCAL;
            case DATA_DISK_CACHE:
                return DataSource.DATA_DISK_CACHE;
            case RESOURCE_DISK_CACHE:
                return DataSource.RESOURCE_DISK_CACHE;
            case MEMORY_CACHE:
                return DataSource.MEMORY_CACHE;
            default:
                return DataSource.REMOTE;
        }
    }

    /**
     * The application lives as long as the requests: listeners are started at once and never
     * stopped.
     */
    private static class ApplicationLifecycle implements Lifecycle {
        /**
         * Calling onStart right away starts each request as soon as it registers. Nothing ever
         * calls onStop or onDestroy, so requests stop only when cleared or finished.
         */
        @Override
        public void addListener(LifecycleListener listener) {
            listener.onStart();
        }

        @Override
        public void removeListener(LifecycleListener listener) {
        }
    }

    /**
     * Forwards Glide's result to an ImageLoadCallback, passing the original ImageView rather than
     * Glide's target.
     */
    private static class CallbackListener implements RequestListener<Drawable> {
        private final ImageView view;
        private final ImageLoadCallback<Drawable> callback;

        CallbackListener(ImageView view, ImageLoadCallback<Drawable> callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            // Glide's exception, which may be null, becomes the cause of a KeepImageException
            // whose message names the model.
            callback.onLoadFailed(model, view, new KeepImageException("image load failed: " + model, e));
            // Returning false lets Glide still show the error image on the view.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            callback.onResourceReady(model, resource, view, toDataSource(dataSource));
            // Returning false lets Glide still put the loaded drawable into the view.
            return false;
        }
    }
}
