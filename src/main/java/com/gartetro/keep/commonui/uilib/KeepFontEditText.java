/*
 * Gives an AppCompat edit field the bundled font/Keep.ttf typeface plus subpixel and anti-aliased
 * text, from every constructor.
 */
package com.gartetro.keep.commonui.uilib;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;

public class KeepFontEditText extends AppCompatEditText {

    /**
     * Shared by all instances: loaded from assets on first construction, then reused.
     */
    private static Typeface typeface;

    public KeepFontEditText(Context context) {
        super(context);
        applyFont(context);
    }

    public KeepFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public KeepFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // A failed load, such as a missing asset, skips both the flags and the typeface and leaves
        // typeface null, so later instances retry.
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "font/Keep.ttf");
            }
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            setTypeface(typeface);
        } catch (Throwable e) {
            // 字体加载失败时保留默认字体
        }
    }
}
