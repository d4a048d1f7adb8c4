package com.gartetro.keep.commonui.widget.tab.listener;

/**
 * Told the position of each page a swiping pager settles on.
 */
public interface OnPageSelectListener {

    void onPageSelected(int position);
}
