/*
 * Recolors a SwitchCompat's thumb and track by checked state using the app's color resources,
 * applied once from the constructor.
 */
package com.gartetro.keep.commonui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;

import com.gartetro.keep.commonui.R;

public class KeepSwitchButton extends SwitchCompat {
    /**
     * Only the XML constructor is provided, so this view can be created only through layout
     * inflation or by passing an AttributeSet.
     */
    public KeepSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTintColors();
    }

    private void applyTintColors() {
        // The colors are matched to states by index: entry 0 matches unchecked through the negated
        // attribute and entry 1 matches checked, so the order of the color arrays must follow this
        // array.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] thumbColors = new int[]{
                getResources().getColor(R.color.setting_switch_thumb_off),
                getResources().getColor(R.color.setting_switch_thumb_on)
        };

        int[] trackColors = new int[]{
                getResources().getColor(R.color.setting_switch_track_off),
                getResources().getColor(R.color.setting_switch_track_on)
        };

        // The track and thumb share the same states array, so they switch colors together when the
        // checked state changes.
        DrawableCompat.setTintList(DrawableCompat.wrap(getTrackDrawable()),
                new ColorStateList(states, trackColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(getThumbDrawable()),
                new ColorStateList(states, thumbColors));
    }
}
