/*
 * Footer view for a paged list that shows either a frame-animated loading image or a "no more"
 * text. Inflating the layout puts a frame animation into the image view. That animation runs while
 * the view is attached to a window and stops on detach. showLoadingView resets which child is
 * visible and re-enables the start on attach.
 */
package com.gartetro.keep.commonui.widget.pullrecyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetro.keep.common.listeners.AnimationEndListener;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.KeepAnimationView;

public class DefaultLoadMoreView extends RelativeLayout implements LoadMoreView {

    private KeepAnimationView loadingImage;
    private TextView noMoreTipsView;
    private AnimationDrawable loadingDrawable;
    /**
     * When true, attaching to a window does not start the frame animation; showLoadingView is the
     * only place that assigns it, and always to false.
     */
    private boolean animationDisabled;

    public DefaultLoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_load_more_bottom, this);

        loadingImage = findViewById(R.id.img_load_more_bottom);
        noMoreTipsView = findViewById(R.id.no_more_tips_view);

        // The cast assumes the drawable resource is an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        loadingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.default_loading_drawable);
        loadingImage.setImageDrawable(loadingDrawable);

        // Whenever the listener given to KeepAnimationView reports an animation end, the frame
        // drawable is started again.
        loadingImage.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                loadingDrawable.start();
            }
        });
    }

    @Override
    public void showLoadingView() {
        // Clearing the flag lets the next attach restart the frames; the tips view is hidden so
        // only the loader shows.
        animationDisabled = false;
        loadingImage.setVisibility(VISIBLE);
        noMoreTipsView.setVisibility(GONE);
    }

    @Override
    public void setNoMoreText(String tips) {
        // Only the text changes; showLoadingView hides the tips view, so visibility is decided
        // elsewhere.
        noMoreTipsView.setText(tips);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animationDisabled) {
            loadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps a removed footer from animating; the next attach restarts it unless
        // animationDisabled is set.
        loadingDrawable.stop();
    }
}
