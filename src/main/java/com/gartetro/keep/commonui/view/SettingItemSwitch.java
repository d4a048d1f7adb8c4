/*
 * Builds a horizontal row from a stretching text label and a switch, fills the label from the
 * SettingItem styleable's mainText attribute, and lets a tap anywhere on the row flip the switch.
 * The checked state is read and written straight through to the inner switch, and the listener is
 * adapted so it receives this row rather than the inner switch.
 */
package com.gartetro.keep.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gartetro.keep.commonui.R;

/**
 * A settings row with a switch: the main text on the left (mainText from XML), the switch on the
 * right; the listener hears each change the user makes.
 */
public class SettingItemSwitch extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SettingItemSwitch itemSwitchView, boolean enabled);
    }

    private final Switch switchView;

    public SettingItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView mainTextView = new TextView(context);
        switchView = new Switch(context);
        // Width 0 with weight 1 lets the label take all the width the switch leaves over, which
        // pushes the switch to the right edge.
        addView(mainTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        mainTextView.setText(typedArray.getString(R.styleable.SettingItem_mainText));
        typedArray.recycle();
        // Toggling the switch fires its own checked-change listener, so a tap on the row reaches
        // the listener set below just as a tap on the switch does.
        setOnClickListener(v -> switchView.toggle());
    }

    public boolean getSwitchChecked() {
        return switchView.isChecked();
    }

    public void setSwitchChecked(boolean checked) {
        // setChecked fires the switch's checked-change listener when the state actually changes,
        // so a listener set earlier also hears changes made here.
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The switch holds a single listener, so each call replaces the previous one.
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
