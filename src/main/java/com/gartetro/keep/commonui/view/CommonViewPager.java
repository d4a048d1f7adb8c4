/*
 * A ViewPager whose finger paging can be switched off and whose one-argument setCurrentItem uses a
 * configurable smooth-scroll default. Both flags start true and are read on every call, so they
 * can be changed at any time.
 */
package com.gartetro.keep.commonui.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CommonViewPager extends ViewPager {

    private boolean canScroll = true;

    private boolean smoothScroll = true;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, smoothScroll);
    }

    /**
     * Returning false while scrolling is off drops the gesture here and in onInterceptTouchEvent,
     * so children still get touches and code-driven page changes keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
