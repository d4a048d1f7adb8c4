/*
 * Builds a clickable LinearLayout button from an inflated layout that holds a label and an
 * optional left icon, then styles both from XML attributes. The constructor must inflate first,
 * then look up the child views, then apply attributes, because applyAttributes writes to the views
 * that findViews stores; setText can replace the label later.
 */
package com.gartetro.keep.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetro.keep.commonui.R;

public class KeepIconButton extends LinearLayout {
    private TextView textView;
    private ImageView leftIconView;

    public KeepIconButton(Context context) {
        this(context, null);
    }

    public KeepIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's children directly to this view, which
        // lets findViewById in findViews reach them.
        LayoutInflater.from(context).inflate(R.layout.view_keep_button, this);
        findViews();
        applyAttributes(context, attrs);
    }

    public void setText(int textID) {
        textView.setText(textID);
    }

    private void findViews() {
        textView = findViewById(R.id.keep_button_text);
        leftIconView = findViewById(R.id.keep_button_left_icon);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.KeepIconButton);
        textView.setText(attributes.getString(R.styleable.KeepIconButton_text));
        // The fallback 16 is raw pixels, not sp, because getDimensionPixelSize returns the default
        // unchanged and the size is applied with COMPLEX_UNIT_PX.
        int textSize = attributes.getDimensionPixelSize(R.styleable.KeepIconButton_text_size, 16);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The fallback 0xffffffff is opaque white in ARGB.
        int textColor = attributes.getColor(R.styleable.KeepIconButton_text_color, 0xffffffff);
        textView.setTextColor(textColor);

        // getResourceId returns -1 when the icon attribute is absent, which hides the icon view so
        // it takes no space.
        int iconId = attributes.getResourceId(R.styleable.KeepIconButton_icon, -1);
        if (iconId == -1) {
            leftIconView.setVisibility(GONE);
        } else {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setImageResource(iconId);
        }
        int gravity = attributes.getInt(R.styleable.KeepIconButton_gravity, 0);
        // Gravity 1 centers the text and hides the icon even when an icon was given, overriding
        // the visibility chosen above; any other value keeps that choice.
        if (gravity == 1) {
            textView.setGravity(Gravity.CENTER);
            leftIconView.setVisibility(GONE);
        }
        setBackgroundResource(attributes.getResourceId(R.styleable.KeepIconButton_background, R.color.gray_33));
        setClickable(true);
        // Recycled last, after every read from the TypedArray.
        attributes.recycle();
    }
}
