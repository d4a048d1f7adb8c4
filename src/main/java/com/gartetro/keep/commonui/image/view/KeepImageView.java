/*
 * Image view that sends every load to the ImageManager singleton and passes itself as the target.
 * Each public overload reduces its arguments to one private path, which takes the first
 * ImageOption given (or a new one) and uses the placeholder as both the placeholder and the error
 * image. That path always passes a null callback to ImageManager.
 */
package com.gartetro.keep.commonui.image.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.gartetro.keep.commonui.image.callback.ImageLoadCallback;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.listener.ImageLoadListener;
import com.gartetro.keep.commonui.image.manager.ImageManager;
import com.gartetro.keep.commonui.image.option.ImageOption;
import com.gartetro.keep.commonui.image.option.preset.DefaultImageOption;
import com.gartetro.keep.commonui.image.options.ImageOptions;
import com.gartetro.keep.commonui.image.type.DataSource;

public class KeepImageView extends AppCompatImageView {

    public KeepImageView(Context context) {
        super(context);
    }

    public KeepImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String url) {
        // The URL-only form uses DefaultImageOption with ImageOption.DEFAULT_PLACEHOLDER.
        loadImage((Object) url, ImageOption.DEFAULT_PLACEHOLDER, new ImageOption[]{new DefaultImageOption()});
    }

    public void loadImage(String url, int placeHolder, ImageOption... options) {
        loadImage((Object) url, placeHolder, options);
    }

    public void loadImage(String url, ImageOptions options) {
        loadImage((Object) url, options.getPlaceholder(), new ImageOption[]{new ImageOption()});
    }

    public void loadImage(int drawable, ImageOption... options) {
        // The resource id is boxed so it follows the same Object path as a URL, with -1 passed as
        // the placeholder.
        loadImage(Integer.valueOf(drawable), -1, options);
    }

    /**
     * Tells the listener when the load starts and how it ends.
     */
    public void loadImage(String url, final ImageLoadListener<Drawable> listener, ImageOptions options) {
        listener.onLoadingStart(url, this);
        ImageOption ops = new ImageOption().placeholder(options.getPlaceholder()).error(options.getError());
        ImageManager.getInstance().loadImage(url, this, ops, new ImageLoadCallback<Drawable>() {
            @Override
            public void onResourceReady(Object model, Drawable resource, View target, DataSource dataSource) {
                listener.onLoadingComplete(model, resource, target, dataSource);
            }

            @Override
            public void onLoadFailed(Object model, View target, KeepImageException exception) {
                listener.onLoadingFailed(model, target, exception);
            }
        });
    }

    public View getView() {
        return this;
    }

    private void loadImage(Object drawableResOrUrl, int placeHolder, ImageLoadCallback<Drawable> callback, ImageOption... options) {
        ImageOption ops;
        // Only options[0] is used and any further options are ignored; a null or empty array falls
        // back to a new ImageOption.
        if (options != null && options.length >= 1) {
            ops = options[0];
        } else {
            ops = new ImageOption();
        }
        // The same id serves as both the placeholder and the error image.
        ops.placeholder(placeHolder).error(placeHolder);
        ImageManager.getInstance().loadImage(drawableResOrUrl, this, ops, callback);
    }

    private void loadImage(Object drawableResOrUrl, int placeHolder, ImageOption... options) {
        // The callback is always null here, so loads started from this view report no completion.
        loadImage(drawableResOrUrl, placeHolder, null, options);
    }
}
