package com.gartetro.keep.commonui.widget.tab.listener;

/**
 * Told the position of each page a tab container switches to.
 */
public interface OnPageChangeListener {

    void onPageSelected(int position);
}
