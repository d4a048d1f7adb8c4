/*
 * A three-choice mood picker (stressful, peaceful, smile) inflated from a layout into this frame.
 * Tapping an icon records that choice and swaps all three images so only the chosen one shows its
 * selected drawable, as in a radio group. The choice starts as peaceful and is read back through
 * getFeedBackSelect.
 */
package com.gartetro.yoga.meditation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gartetro.yoga.R;

public class FeedBackView extends FrameLayout {
    private ImageView stressfulImageView;
    private ImageView peacefulImageView;
    private ImageView smileImageView;
    private TextView feelTitleTextView;
    /**
     * Always holds one of the three values and is never null, since it starts set and every
     * handler assigns an enum constant.
     */
    private Select select = Select.PEACEFUL;

    public enum Select {
        STRESSFUL,
        PEACEFUL,
        SMILE
    }

    public FeedBackView(Context context) {
        super(context);
        initView(context);
    }

    public FeedBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children to it, which lets the
     * findViewById lookups below succeed. selectPeaceful must run after those lookups because it
     * sets the image views.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feel_back, this);
        stressfulImageView = findViewById(R.id.stressfulImageView);
        peacefulImageView = findViewById(R.id.peacefulImageView);
        smileImageView = findViewById(R.id.smileImageView);
        feelTitleTextView = findViewById(R.id.feelTitleTextView);
        selectPeaceful();

        stressfulImageView.setOnClickListener(this::onStressfulClick);
        peacefulImageView.setOnClickListener(this::onPeacefulClick);
        smileImageView.setOnClickListener(this::onSmileClick);
    }

    /**
     * Each handler resets all three images, not just the tapped one, so the previous choice loses
     * its highlight.
     */
    private void onStressfulClick(View view) {
        select = Select.STRESSFUL;
        stressfulImageView.setImageResource(R.drawable.emoji_stressful_selected);
        peacefulImageView.setImageResource(R.drawable.emoji_peaceful);
        smileImageView.setImageResource(R.drawable.emoji_smile);
    }

    private void onPeacefulClick(View view) {
        selectPeaceful();
    }

    private void onSmileClick(View view) {
        select = Select.SMILE;
        stressfulImageView.setImageResource(R.drawable.emoji_stressful);
        peacefulImageView.setImageResource(R.drawable.emoji_peaceful);
        smileImageView.setImageResource(R.drawable.emoji_smile_selected);
    }

    private void selectPeaceful() {
        select = Select.PEACEFUL;
        stressfulImageView.setImageResource(R.drawable.emoji_stressful);
        peacefulImageView.setImageResource(R.drawable.emoji_peaceful_selected);
        smileImageView.setImageResource(R.drawable.emoji_smile);
    }

    public void setTitle(String title) {
        feelTitleTextView.setText(title);
    }

    /**
     * Returns the last tapped choice, or PEACEFUL if nothing was tapped.
     */
    public Select getFeedBackSelect() {
        return select;
    }
}
