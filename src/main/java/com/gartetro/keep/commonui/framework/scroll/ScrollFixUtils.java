package com.gartetro.keep.commonui.framework.scroll;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stops the edge glow of a pager, so a pager nested in scrolling content does not flash at its
 * ends.
 */
public final class ScrollFixUtils {

    private ScrollFixUtils() {
    }

    public static void apply(Activity activity, ViewPager viewPager) {
        if (activity == null || viewPager == null) {
            return;
        }
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
