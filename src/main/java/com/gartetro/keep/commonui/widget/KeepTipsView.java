/*
 * Shows text on a tip background drawable chosen by arrow position, which is taken from the
 * arrowPosition attribute or set later through setArrowPosition. Each of the eight positions maps
 * to one drawable resource, and any other value falls back to the bottom-center drawable.
 */
package com.gartetro.keep.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartetro.keep.common.utils.DisplayUtils;
import com.gartetro.keep.commonui.R;

public class KeepTipsView extends TextView {
    /**
     * The arrowPosition attribute is read as a plain int, so XML values 0 to 7 select these
     * positions directly.
     */
    private static final int POS_BOTTOM_CENTER = 0;
    private static final int POS_TOP_RIGHT = 1;
    private static final int POS_BOTTOM_LEFT = 2;
    private static final int POS_BOTTOM_RIGHT = 3;
    private static final int POS_RIGHT_CENTER = 4;
    private static final int POS_TOP_LEFT_NO_ROUND = 5;
    private static final int POS_LEFT_CENTER = 6;
    private static final int POS_TOP_CENTER = 7;

    public KeepTipsView(Context context) {
        this(context, null);
    }

    public KeepTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This runs after the super constructor, so the tip drawable replaces any background that
        // was given in XML.
        initAttributes(attrs, context);
    }

    private void initAttributes(AttributeSet attrs, Context context) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.KeepTipsView);
        setArrowPosition(attributes.getInt(R.styleable.KeepTipsView_arrowPosition, POS_BOTTOM_CENTER));
        attributes.recycle();
    }

    public void setArrowPosition(int arrowPosition) {
        int resId = R.drawable.bg_tip_bottom_center;
        switch (arrowPosition) {
            // Because default sits just above the bottom-center case and falls into it, an
            // out-of-range value such as -1 or 9 picks the bottom-center drawable.
            default:
            case POS_BOTTOM_CENTER:
                resId = R.drawable.bg_tip_bottom_center;
                break;
            case POS_TOP_RIGHT:
                resId = R.drawable.bg_tip_top_right;
                break;
            case POS_BOTTOM_LEFT:
                resId = R.drawable.bg_tip_bottom_left;
                break;
            case POS_BOTTOM_RIGHT:
                resId = R.drawable.bg_tip_bottom_right;
                break;
            case POS_RIGHT_CENTER:
                resId = R.drawable.bg_tip_right_center;
                break;
            case POS_TOP_LEFT_NO_ROUND:
                resId = R.drawable.bg_tip_top_left_no_round;
                break;
            case POS_LEFT_CENTER:
                resId = R.drawable.bg_tip_left_center;
                break;
            case POS_TOP_CENTER:
                resId = R.drawable.bg_tip_top_center;
                break;
        }
        DisplayUtils.setViewBackground(this, resId);
    }
}
