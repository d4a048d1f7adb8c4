/*
 * Holds the settings for one image load as a chainable builder: each setter stores its value and
 * returns this same instance, so calls such as setPlaceholder(a).setError(b) can follow one
 * another, and the getters read the values back. Fields that are never set keep the defaults given
 * here. Setters store exactly what they receive, with no checks.
 */
package com.gartetro.keep.commonui.image.options;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.image.options.callback.ImageCallback;
import com.gartetro.keep.commonui.image.options.callback.LoadListener;
import com.gartetro.keep.commonui.image.transform.TransformProvider;
import com.gartetro.keep.commonui.image.type.DecodeFormat;
import com.gartetro.keep.commonui.image.type.OfflineType;

public class ImageOptions {

    /**
     * Both errorRes and placeholder start from this drawable, so error and placeholder show the
     * same image until one of them is changed.
     */
    public final static int defaultPlaceholder = R.drawable.place_holder;

    private int errorRes = defaultPlaceholder;
    private int placeholder = defaultPlaceholder;

    /**
     * -1 means no override size was given; setOverrideSize keeps 0 or negative values unchanged.
     */
    private int overrideSize = -1;

    /**
     * Stays null unless setListener is called.
     */
    private ImageCallback listener = null;
    private TransformProvider transformation = null;

    /**
     * Starts as PREFER_RGB_565 and changes only through setDecodeFormat.
     */
    private DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;

    private LoadListener loadListener = null;

    private long duration = 0;
    private boolean animate = true;

    /**
     * Starts as NONE and changes only through setOfflineType.
     */
    private OfflineType offlineType = OfflineType.NONE;

    // 占位图
    public ImageOptions setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    // 失败时显示
    public ImageOptions setError(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    // 尺寸
    public ImageOptions setOverrideSize(int overrideSize) {
        this.overrideSize = overrideSize;
        return this;
    }

    // 监听
    public ImageOptions setListener(ImageCallback listener) {
        this.listener = listener;
        return this;
    }

    // 解码格式
    public ImageOptions setDecodeFormat(DecodeFormat decodeFormat) {
        // A null argument is stored, so getDecodeFormat then returns null and not the RGB_565
        // default.
        this.decodeFormat = decodeFormat;
        return this;
    }

    // 离线类型
    public ImageOptions setOfflineType(OfflineType offlineType) {
        // A null argument is stored as well and replaces NONE.
        this.offlineType = offlineType;
        return this;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getError() {
        return errorRes;
    }

    public int getOverrideSize() {
        return overrideSize;
    }

    public ImageCallback getListener() {
        return listener;
    }

    public TransformProvider getTransformation() {
        return transformation;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    public long getDuration() {
        return duration;
    }

    public OfflineType getOfflineType() {
        return offlineType;
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public boolean isAnimate() {
        return animate;
    }
}
