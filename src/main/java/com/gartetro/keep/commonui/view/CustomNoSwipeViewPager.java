/*
 * A ViewPager whose swipe paging can be turned off through setPagingEnabled. Paging starts enabled
 * in both constructors; when disabled, the pager neither handles nor intercepts touches, so they
 * pass on to its children.
 */
package com.gartetro.keep.commonui.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomNoSwipeViewPager extends ViewPager {

    private boolean pagingEnabled;

    public CustomNoSwipeViewPager(Context context) {
        super(context);
        pagingEnabled = true;
    }

    public CustomNoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return pagingEnabled && super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return pagingEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Takes effect from the next touch event; setCurrentItem is not affected.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
