/*
 * A plain ProgressBar with the two standard constructors, so it can be created in code or inflated
 * from a layout.
 */
package com.gartetro.keep.commonui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈进度
 */
public class KeepProgressView extends ProgressBar {

    public KeepProgressView(Context context) {
        super(context);
    }

    public KeepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
