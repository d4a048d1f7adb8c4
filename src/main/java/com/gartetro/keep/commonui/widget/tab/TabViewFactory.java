package com.gartetro.keep.commonui.widget.tab;

import android.view.View;

import com.gartetro.keep.commonui.framework.fragment.viewpager.tabhost.TabInfo;

/**
 * Builds the view of one tab in a tab strip.
 */
public interface TabViewFactory {

    View createTabView(int position, TabInfo info);
}
