/*
 * Builds its two text views in code instead of inflating a layout, then reads the mainText and
 * subText attributes into them.
 */
package com.gartetro.keep.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetro.keep.commonui.R;

/**
 * A settings row: the main text on the left and an optional sub text on the right, both settable
 * from XML (mainText, subText) and from code.
 */
public class SettingItem extends LinearLayout {

    private final TextView mainTextView;
    private final TextView subTextView;

    public SettingItem(Context context) {
        // With null attributes the styled lookup finds no values, so both texts start empty.
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mainTextView = new TextView(context);
        subTextView = new TextView(context);
        // Width 0 with weight 1 gives the main text all the space the sub text leaves, which
        // pushes the sub text to the right end.
        addView(mainTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(subTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        // getString returns null for a missing attribute, and TextView shows that as empty text.
        setMainText(typedArray.getString(R.styleable.SettingItem_mainText));
        setSubText(typedArray.getString(R.styleable.SettingItem_subText));
        // Recycled once read, as a styled attribute array requires.
        typedArray.recycle();
    }

    public String getMainText() {
        // Returns an empty string, not null, when no text was set.
        return mainTextView.getText().toString();
    }

    public void setMainText(String mainText) {
        mainTextView.setText(mainText);
    }

    public void setMainTextColor(int color) {
        mainTextView.setTextColor(color);
    }

    public String getSubText() {
        return subTextView.getText().toString();
    }

    public void setSubText(String subText) {
        subTextView.setText(subText);
    }
}
