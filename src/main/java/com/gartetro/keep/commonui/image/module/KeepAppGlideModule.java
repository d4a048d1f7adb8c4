/*
 * Configures Glide for the app. Manifest module scanning is turned off, every request decodes to
 * RGB_565 by default, and an SVG path is registered that decodes InputStream to SVG and transcodes
 * SVG to PictureDrawable.
 */
package com.gartetro.keep.commonui.image.module;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.caverock.androidsvg.SVG;
import com.gartetro.keep.commonui.image.svg.SvgDecoder;
import com.gartetro.keep.commonui.image.svg.SvgDrawableTranscoder;

import java.io.InputStream;

/**
 * 自定义图片组件
 */
public class KeepAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide skips modules declared in the manifest, so only this module's settings
        // apply.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory at the
        // cost of alpha and colour depth.
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The decoder and transcoder together let a request for a PictureDrawable be served from a
        // raw stream.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
